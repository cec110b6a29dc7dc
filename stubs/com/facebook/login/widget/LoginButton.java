// Stand-in for the Facebook login button (com.facebook.login.widget.LoginButton): a click starts the sign-in.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButton extends Button {
    public LoginButton(final Context context) {
        super(context);
        setText("Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions((Activity) context,
                        Collections.singletonList("public_profile"));
            }
        });
    }
}
