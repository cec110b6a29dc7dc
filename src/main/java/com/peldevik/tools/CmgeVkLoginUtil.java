/*
 * Connects the VK SDK login to ICmgeThirdLogin. init initialises the SDK, loginPrepare stores the
 * callback, and getButtonView returns a plain Button that takes an optional background.
 * autoMaticallLogin reports the user id of a still-valid existing token at once; otherwise it
 * calls VKSdk.login with the fixed scope list. In both branches it logs the SDK out.
 * setActivityResult passes the activity results to VKSdk.onActivityResult, and the VKCallback
 * turns the token or the error code into the callback's arguments and ext map.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.VKError;

import java.util.HashMap;
import java.util.Map;

public class CmgeVkLoginUtil implements ICmgeThirdLogin {
    private ILoginCallBack loginCallBack = null;
    private Button loginButton = null;

    /**
     * vk的scope
     */
    private static final String[] sMyScope = new String[] { VKScope.FRIENDS, VKScope.WALL, VKScope.PHOTOS,
            VKScope.NOHTTPS };

    @Override
    public boolean init(Application application) {
        if (ReflexUtil.getClass("com.vk.sdk.VKAccessToken") != null) {
            try {
                // Any exception from SDK initialisation makes init return false; a missing
                // VKAccessToken class also returns false, without trying.
                VKSdk.initialize(application);
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loginPrepare(ILoginCallBack loginCallBack, String[] prarm) {
        this.loginCallBack = loginCallBack;
    }

    /**
     * 对登录button 进行 UI定制.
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

    @Override
    public View getButtonView(Activity activity, int backgroundId) {
        loginButton = new Button(activity);
        customizedLoginBtn(backgroundId);
        return loginButton;
    }

    @Override
    public int getRequestCode() {
        // Comes from the SDK's authorization service type rather than from a local constant.
        return VKServiceActivity.VKServiceType.Authorization.getOuterCode();
    }

    /**
     * do vk.
     *
     * @param activity
     *            activity
     */
    private void doVkLogin(Activity activity) {
        try {
            // An exception when starting login is only printed, and no callback follows.
            VKSdk.login(activity, sMyScope);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoMaticallLogin(Activity activity) {
        // A stored session counts only when all four checks pass: logged in, token not expired,
        // and a userId that is neither null nor empty.
        if (VKSdk.isLoggedIn() && !VKSdk.getAccessToken().isExpired()
                && VKSdk.getAccessToken().userId != null && !"".equals(VKSdk.getAccessToken().userId)) {

            // if logged, logout
            String userId = VKSdk.getAccessToken().userId;
            // The id is read before logout so it can still be reported afterwards.
            HashMap<String, Object> ext = new HashMap<String, Object>();
            ext.put("EXT_KEY_ERRORCODE",
                    "" + ErrorCode.SUCCESS.getErrorCodeS());
            ext.put("EXT_KEY_ERRORDECS",
                    "" + ErrorCode.SUCCESS.getDecsString());
            VKSdk.logout();
            loginCallBack.loginResult(true, userId, null, ext);
        } else {
            // if not logged in, log in

            VKSdk.logout();
            doVkLogin(activity);
        }
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {

                @Override
                public void onResult(VKAccessToken res) {
                    // A token that is null, expired or lacks a userId produces no callback at all.
                    if (res != null && !res.isExpired() && res.userId != null
                            && !"".equals(res.userId)) {
                        String userId = res.userId;
                        HashMap<String, Object> ext = new HashMap<String, Object>();
                        ext.put("EXT_KEY_ERRORCODE",
                                "" + ErrorCode.SUCCESS.getErrorCodeS());
                        ext.put("EXT_KEY_ERRORDECS",
                                "" + ErrorCode.SUCCESS.getDecsString());
                        loginCallBack.loginResult(true, userId, null, ext);
                    }
                }

                @Override
                public void onError(VKError error) {
                    HashMap<String, Object> ext = new HashMap<String, Object>();
                    // Error code -102 maps to TVK_LOGIN_CANCEL, -105 to NET_ERROR and any other
                    // value to TVK_LOGIN_FAIL; all three report false with null id and token.
                    if (-102 == error.errorCode) {
                        ext.put("EXT_KEY_ERRORCODE",
                                "" + ErrorCode.TVK_LOGIN_CANCEL.getErrorCodeS());
                        ext.put("EXT_KEY_ERRORDECS",
                                ""
                                        + ErrorCode.TVK_LOGIN_CANCEL
                                                .getDecsString());
                    } else if (-105 == error.errorCode) {
                        ext.put("EXT_KEY_ERRORCODE",
                                "" + ErrorCode.NET_ERROR.getErrorCodeS());
                        ext.put("EXT_KEY_ERRORDECS",
                                "" + ErrorCode.NET_ERROR.getDecsString());
                    } else {
                        ext.put("EXT_KEY_ERRORCODE",
                                "" + ErrorCode.TVK_LOGIN_FAIL.getErrorCodeS());
                        ext.put("EXT_KEY_ERRORDECS",
                                "" + ErrorCode.TVK_LOGIN_FAIL.getDecsString());
                    }
                    loginCallBack.loginResult(false, null, null, ext);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while handing the result to the SDK are printed only.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the SDK session when the host is destroyed.
        VKSdk.logout();
    }
}
