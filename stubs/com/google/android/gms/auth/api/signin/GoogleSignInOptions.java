// Stand-in for Google Sign-In's options (com.google.android.gms.auth.api.signin.GoogleSignInOptions).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * No id is asked for here; the real default already requests the user id.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    /** Whether the account id is asked for; the stand-in's accounts have no e-mail to ask for. */
    final boolean requestId;

    private GoogleSignInOptions(boolean requestId) {
        this.requestId = requestId;
    }

    public static final class Builder {
        private boolean requestId;

        public Builder(GoogleSignInOptions options) {
            requestId = options.requestId;
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            requestId = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestId);
        }
    }
}
