// Stand-in for the Google sign-in button (com.google.android.gms.common.SignInButton).
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_ICON_ONLY = 2;

    public SignInButton(Context context) {
        super(context);
        setText("Google");
    }

    /** The icon-only size shows the short mark. */
    public void setSize(int buttonSize) {
        setText(buttonSize == SIZE_ICON_ONLY ? "G" : "Google");
    }
}
