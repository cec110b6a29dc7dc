// Stand-in for HMS game API (com.huawei.hms.support.api.game): the API that the client adds.
package com.huawei.hms.support.api.game;

import com.huawei.hms.api.Api;

public final class HuaweiGame {
    public static final Api GAME_API = new Api("HuaweiGame.API");

    private HuaweiGame() {
    }
}
