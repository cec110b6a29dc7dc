// Stand-in for the VK SDK's error (com.vk.sdk.api.VKError).
package com.vk.sdk.api;

public class VKError {
    /** The user cancelled the sign-in. */
    public static final int VK_CANCELED = -102;

    public final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
