/*
 * Shows an account name and password and forwards the LoginResult passed to the constructor to
 * LoginActivity.onLoginSucceeded. The confirm button and the cancel icon take the same path:
 * FileHelper.saveScreenshot is called with the activity and this view, then the login is reported.
 * isReady reports the login directly, without that call.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.request2.FileHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class OneKeyLoginView extends BaseView {

    private Button confirmButton = null;
    private ImageView cancelImage = null;

    private RelativeLayout logoLayout = null;

    private LoginActivity activity = null;

    private TextView accountText = null;
    private TextView passwordText = null;
    private LoginResult loginResult = null;

    public OneKeyLoginView(final LoginActivity activity, final String account, 
                            final String password, final LoginResult result) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_account_info_view"));
        
        this.activity = activity;
        
        cancelImage = (ImageView)contentView.findViewById(ResUtil.getId(activity, "cmge_account_info_cancel"));
        
        cancelImage.setOnClickListener(this);
        
        logoLayout = (RelativeLayout)contentView.findViewById(
                                    ResUtil.getId(activity, "cmge_account_info_logo_view"));
        // The logo block is hidden when ConfigFlags.bitLogin is 0 and shown for any other value,
        // decided once at construction.
        if(ConfigFlags.bitLogin == 0) {
            logoLayout.setVisibility(View.GONE);
        } else {
            logoLayout.setVisibility(View.VISIBLE);
        }
        
        accountText = (TextView)contentView.findViewById(
                                    ResUtil.getId(activity, "cmge_account_info_account"));
        passwordText = (TextView)contentView.findViewById(
                                    ResUtil.getId(activity, "cmge_account_info_password"));
        accountText.setText(account);
        passwordText.setText(password);
        this.loginResult = result;
        
        confirmButton = (Button)contentView.findViewById(ResUtil.getId(activity, "cmge_user_account_info_btn"));
        confirmButton.setOnClickListener(this);
    }
    
    private void login() {
        activity.onLoginSucceeded(loginResult);
    }    
    
    /**
     * Each call reports the stored login to the activity again and always returns true.
     */
    @Override
    public boolean isReady() {
        login();
        return true;
    }
    
    @Override
    public void onClick(View view) {
        // Ids are looked up by resource name through getContext(); clicks from any other view are
        // ignored.
        if(view.getId() == ResUtil.getId(getContext(), "cmge_user_account_info_btn")
                          || view.getId() == ResUtil.getId(getContext(), "cmge_account_info_cancel")){
            FileHelper.saveScreenshot(activity, this);
            login();
        }
    }
}
