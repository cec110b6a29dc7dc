// Stand-in for HMS game services (com.huawei.hms.jos): the player of the account that AccountStandIn signs in.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String unionId;
    private final String openId;
    private final String accessToken;

    public Player(String playerId, String unionId, String openId, String accessToken) {
        this.playerId = playerId;
        this.unionId = unionId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
