// Stand-in for the VK SDK's permission names (com.vk.sdk.VKScope).
package com.vk.sdk;

public class VKScope {
    public static final String FRIENDS = "friends";
    public static final String WALL = "wall";
    public static final String PHOTOS = "photos";
    public static final String NOHTTPS = "nohttps";
}
