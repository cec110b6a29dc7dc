/*
 * Connects the LINE login helper to ICmgeThirdLogin. loginPrepare stores the callback and takes
 * the channel id from the first parameter. getButtonView returns a plain Button with a custom
 * style, and autoMaticallLogin launches the LINE login activity with REQUEST_CODE.
 * setActivityResult turns the returned intent into a LoginResult2. It then reports the profile
 * user id, a cancel or a failure through the stored callback, each with an error code and a
 * description in the ext map. Exceptions during launch or result handling are caught and logged
 * rather than reported.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import line.login.LineLoginHelper;
import line.login.LoginResult2;

import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;

import java.util.HashMap;
import java.util.Map;

public class CmgeLineLoginUtil implements ICmgeThirdLogin {
    
    private ILoginCallBack loginCallBack = null;
    private Button loginButton = null;
    /**
     * Used both to launch the login activity and as the value returned by getRequestCode.
     */
    private int REQUEST_CODE = 1001001;
    /**
     * Empty until loginPrepare copies prarm[0]; doLineLogin passes it when building the login
     * intent.
     */
    private String channelId = "";//channelid
    
    /**
     * init.
     */
    @Override
    public boolean init(Application application) {
        // Probes for a LINE SDK auth class; nothing is initialised here.
        if (ReflexUtil.getClass("com.linecorp.linesdk.auth.LineLoginApi") != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * loginPrepare.
     */
    @Override
    public void loginPrepare(final ILoginCallBack loginCallBack, String[] prarm) {
        this.loginCallBack = loginCallBack;
        // A null or empty prarm throws here, so the host must put the channel id first.
        this.channelId = prarm[0];
    }
    
    /**
     * customizedLoginBtn.
     */
    private void customizedLoginBtn(int backgroundId) {
        loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        loginButton.setCompoundDrawablePadding(0);
        loginButton.setPadding(0, 0, 0, 0);
        loginButton.setText("");
        loginButton.setTextColor(Color.TRANSPARENT);
        if (backgroundId > 0) {
            loginButton.setBackgroundResource(backgroundId);
        }
    }
    
    /**
     * getButtonView.
     */
    @Override
    public View getButtonView(Activity activity, int backgroundId) {
        loginButton = new Button(activity);
        customizedLoginBtn(backgroundId);
        return loginButton;
    }
    
    /**
     * getRequestCode.
     */
    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }
    
    /**
     * doLineLogin.
     */
    private void doLineLogin(Activity ctx) {
        try {
            // A failure while building the intent or launching it is only logged, so the caller
            // receives no login result.
            ctx.startActivityForResult(LineLoginHelper.createLoginIntentWithChannel(ctx, channelId),
                    REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }
    
    /**
     * autoMaticallLogin.
     */
    @Override
    public void autoMaticallLogin(Activity activity) {
        doLineLogin(activity);
    }
    
    /**
     * setActivityResult.
     */
    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The outcome is taken only from the response code inside the intent; requestCode and
            // resultCode are not consulted.
            LoginResult2 result = LineLoginHelper.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    result.getLineCredential().getAccessToken().getToken();
                    String txUserId = result.getLineProfile().getUserId();
                    HashMap<String, Object> ext = new HashMap<String, Object>();
                    // These values go into ext as ErrorCode returns them, without the "" + string
                    // conversion used by the other branches.
                    ext.put("EXT_KEY_ERRORCODE", ErrorCode.SUCCESS.getErrorCodeS());
                    ext.put("EXT_KEY_ERRORDECS", ErrorCode.SUCCESS.getDecsString());
                    
                    loginCallBack.loginResult(true, txUserId, null, ext);
                    break;
                case CANCEL:
                    Log.e("ERROR", "LINE Login Canceled by user!!");
                    HashMap<String, Object> ext1 = new HashMap<String, Object>();
                    ext1.put("EXT_KEY_ERRORCODE", "" + ErrorCode.TLE_LOGIN_CANCEL.getErrorCodeS());
                    ext1.put("EXT_KEY_ERRORDECS", "" + ErrorCode.TLE_LOGIN_CANCEL.getDecsString());
                    loginCallBack.loginResult(false, null, null, ext1);
                    break;
                // Any response code other than SUCCESS and CANCEL ends up here and is reported as
                // TLE_LOGIN_FAIL after the error data is logged.
                default:
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
                    HashMap<String, Object> ext2 = new HashMap<String, Object>();
                    ext2.put("EXT_KEY_ERRORCODE", "" + ErrorCode.TLE_LOGIN_FAIL.getErrorCodeS());
                    ext2.put("EXT_KEY_ERRORDECS", "" + ErrorCode.TLE_LOGIN_FAIL.getDecsString());
                    loginCallBack.loginResult(false, null, null, ext2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * onDestroy.
     */
    @Override
    public void onDestroy() {
    }
}
