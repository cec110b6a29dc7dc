// Stand-in for the VK SDK (com.vk.sdk.VKSdk): app id from resources, sign-in through its screen, the current token.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static VKAccessToken accessToken;

    /** Needs the integer resource com_vk_sdk_AppId; throws without it. */
    public static void initialize(Context context) {
        int resId = context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName());
        if (resId == 0 || context.getResources().getInteger(resId) == 0) {
            throw new RuntimeException("No VK app id: set the integer resource com_vk_sdk_AppId");
        }
    }

    public static synchronized boolean isLoggedIn() {
        return accessToken != null;
    }

    public static synchronized VKAccessToken getAccessToken() {
        return accessToken;
    }

    public static synchronized void logout() {
        accessToken = null;
    }

    /**
     * The requested scope is ignored in this stub; the VK SDK passes it on to its authorisation
     * screen.
     */
    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class),
                VKServiceActivity.VKServiceType.Authorization.getOuterCode());
    }

    /** Takes the sign-in screen's result: false for another request code. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.VKServiceType.Authorization.getOuterCode()) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra(VKServiceActivity.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
            return true;
        }
        VKAccessToken token = new VKAccessToken(data.getStringExtra(VKServiceActivity.EXTRA_TOKEN), userId);
        synchronized (VKSdk.class) {
            accessToken = token;
        }
        callback.onResult(token);
        return true;
    }
}
