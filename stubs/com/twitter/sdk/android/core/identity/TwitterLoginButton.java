// Stand-in for the Twitter login button (com.twitter.sdk.android.core.identity.TwitterLoginButton): a click starts the sign-in.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    /** Request code of the authorisation screen. */
    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(final Context context) {
        super(context);
        setText("Twitter");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterAuthConfig authConfig = Twitter.getAuthConfig();
                if (authConfig == null || !authConfig.isComplete()) {
                    // Without a callback, this stub ignores the click or starts sign-in anyway,
                    // while Twitter Kit's button throws IllegalStateException when no callback is
                    // set.
                    if (callback != null) {
                        callback.failure(new TwitterException("Twitter is not initialized with a consumer key and secret"));
                    }
                    return;
                }
                ((Activity) context).startActivityForResult(new Intent(context, OAuthActivity.class), REQUEST_CODE);
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    /** Takes the result of its own authorisation screen: the signed-in session becomes the active one. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        String userId = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        long id;
        try {
            id = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            callback.failure(new TwitterException("Not a Twitter user id: " + userId));
            return;
        }
        // The session here gets no token secret and no user name, whereas Twitter Kit fills both
        // from the authorisation response.
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken(data.getStringExtra(OAuthActivity.EXTRA_TOKEN), null), id, null);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }
}
