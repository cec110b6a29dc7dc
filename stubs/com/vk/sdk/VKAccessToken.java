// Stand-in for the VK SDK's access token (com.vk.sdk.VKAccessToken).
package com.vk.sdk;

public class VKAccessToken {
    public final String accessToken;
    public final String userId;

    public VKAccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    /** The stand-in's tokens are granted without a time limit. */
    public boolean isExpired() {
        return false;
    }
}
