// Stand-in for the Facebook sign-in screen (com.facebook.FacebookActivity): signs in the user that the settings name.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Settings (system properties): sdk.facebook.userId and sdk.facebook.token. With a user id set, the sign-in
 * returns RESULT_OK with that user and token; without one it is cancelled.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("sdk.facebook.userId");
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, System.getProperty("sdk.facebook.token", "")));
        }
        finish();
    }
}
