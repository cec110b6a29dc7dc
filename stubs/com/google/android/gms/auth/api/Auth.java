// Stand-in for Google Sign-In's entry point (com.google.android.gms.auth.api.Auth): reads a sign-in screen's result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.common.api.Status;

public final class Auth {
    private Auth() {
    }

    public static final class GoogleSignInApi {
        private GoogleSignInApi() {
        }

        /** The account of a successful sign-in; a missing result is a failed one. */
        public static GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, new Status(Status.INTERNAL_ERROR));
            }
            Status status = new Status(data.getIntExtra(SignInActivity.EXTRA_STATUS, Status.INTERNAL_ERROR));
            String id = data.getStringExtra(SignInActivity.EXTRA_ACCOUNT_ID);
            return new GoogleSignInResult(status.isSuccess() ? new GoogleSignInAccount(id) : null, status);
        }
    }
}
