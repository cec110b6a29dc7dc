// Stand-in for the VK sign-in screen (com.vk.sdk.VKServiceActivity): signs in the user that the settings name.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Settings (system properties): sdk.vk.userId and sdk.vk.token. With a user id set, the sign-in returns
 * RESULT_OK with that user and token; without one it is cancelled.
 */
public class VKServiceActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";

    public enum VKServiceType {
        Authorization(0x564b);

        private final int outerCode;

        VKServiceType(int outerCode) {
            this.outerCode = outerCode;
        }

        /** Request code of the screen's activity result. */
        public int getOuterCode() {
            return outerCode;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("sdk.vk.userId");
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, System.getProperty("sdk.vk.token", "")));
        }
        finish();
    }
}
