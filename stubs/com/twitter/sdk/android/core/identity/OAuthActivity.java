// Stand-in for the Twitter authorisation screen: signs in the user that the settings name.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Settings (system properties): sdk.twitter.userId (a number, as Twitter's user ids are) and sdk.twitter.token.
 * With a user id set, the sign-in returns RESULT_OK with that user and token; without one it is cancelled.
 */
public class OAuthActivity extends Activity {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("sdk.twitter.userId");
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, System.getProperty("sdk.twitter.token", "")));
        }
        finish();
    }
}
