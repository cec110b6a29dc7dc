// Stand-in for HMS Core (com.huawei.hms.api): the API client, which connects at once.
package com.huawei.hms.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
