// Stand-in for the Google sign-in screen: signs in the account that the settings name.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

/**
 * Setting (system property): sdk.google.userId (and sdk.google.token, which the account does not carry: the
 * options ask for no id token). With a user id set, the sign-in succeeds with that account id when the options
 * ask for it; without one it is cancelled.
 */
public class SignInActivity extends Activity {
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_ACCOUNT_ID = "account_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("sdk.google.userId");
        Intent result = new Intent();
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED, result.putExtra(EXTRA_STATUS, Status.SIGN_IN_CANCELLED));
        } else {
            result.putExtra(EXTRA_STATUS, Status.SUCCESS);
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_ID, false)) {
                result.putExtra(EXTRA_ACCOUNT_ID, userId);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
