// Stand-in for HMS game services (com.huawei.hms.jos): the player of the account that AccountStandIn signs in.
package com.huawei.hms.jos;

public interface JosAppsClient {
    void init();
}
