// Stand-in for the LINE sign-in screen: signs in the user that the settings name.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Settings (system properties): sdk.line.userId and sdk.line.token. Without a channel id the sign-in fails;
 * with a user id set it returns RESULT_OK with that user and token; without one it is cancelled.
 */
public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        String userId = System.getProperty("sdk.line.userId");
        if (channelId == null || channelId.isEmpty()) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "No channel id"));
        } else if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, System.getProperty("sdk.line.token", "")));
        }
        finish();
    }
}
