/*
 * Connects the Facebook SDK login to the host's ILoginCallBack. init initialises the SDK and
 * creates fbCallbackManager. loginPrepare logs out and registers fbCall on the shared LoginManager
 * against that manager. Login then starts from the LoginButton returned by getButtonView or from
 * autoMaticallLogin. The host must pass activity results to setActivityResult, which hands them to
 * the manager. A success triggers a Graph request for token_for_business, and that request's
 * callback reports the user id. Cancel and error log out and report failure, with an error code
 * and a description in the ext map.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CmgeFbLoginUtil implements ICmgeThirdLogin {
    private String Tag = "FbLoginUtil";
    private Button loginButton = null;
    /**
     * Created in init and used by both loginPrepare and setActivityResult, so init must succeed
     * before either of them runs; if init fails or is skipped, this stays null.
     */
    private CallbackManager fbCallbackManager = null;
    /**
     * Filled in inside the Graph callback from the login's access token, just before the result is
     * reported.
     */
    private String userId = null;
    private FacebookCallback<LoginResult> fbCall = null;
    /**
     * Set in loginPrepare and dereferenced by every callback path, so loginPrepare must run before
     * any login can complete.
     */
    private ILoginCallBack loginCallBack = null;
	
	/**
	 * 登出
	 */
	public static void clean() {
        // Static and parameterless, so the cancel path, the error path, loginPrepare and onDestroy
        // all reuse it to drop the current session on the LoginManager singleton.
        LoginManager.getInstance().logOut();
	}
	
	/**
	 * 对登录button 进行 UI定制
	 * @param backgroundId
	 */
	private void customizedLoginBtn(final int backgroundId){
    	loginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    	loginButton.setCompoundDrawablePadding(0);
    	loginButton.setPadding(0, 0, 0, 0);
    	loginButton.setText("");
        loginButton.setTextSize(24);
	}

    /**
     * Asks the Graph API for ids_for_business on the current user and only logs the returned JSON;
     * nothing is reported to loginCallBack from here.
     */
    private void getBusinessId(AccessToken accessToken){
        Bundle parameter = new Bundle();
        parameter.putString("fields", "ids_for_business");
        GraphRequest request = new GraphRequest(accessToken,"/me/",parameter, HttpMethod.GET,new GraphRequest.Callback(){
            @Override
            public void onCompleted(GraphResponse response) {
                if(response != null){
                    Log.e("TFB",response.getJSONObject().toString());
                }
            }
        });
        request.executeAsync();
    }

    /**
     * Sends an asynchronous /me request for token_for_business. The callback reports success in
     * both branches: with the token when a non-blank one came back, and with null in its place
     * otherwise.
     */
    private void getBusinessId2(final AccessToken accessToken){
        Bundle parameter = new Bundle();
        parameter.putString("fields", "token_for_business");
        GraphRequest request = new GraphRequest(accessToken,"/me/",parameter, HttpMethod.GET,new GraphRequest.Callback(){
            @Override
            public void onCompleted(GraphResponse response) {
                userId = accessToken.getUserId();
                HashMap<String, Object> ext = new HashMap<String, Object>();
                // The success ext map uses the same two keys as the failure paths, holding string
                // forms of the code and the description.
                ext.put("EXT_KEY_ERRORCODE",""+ErrorCode.SUCCESS.getErrorCodeS());
                ext.put("EXT_KEY_ERRORDECS",""+ErrorCode.SUCCESS.getDecsString());
                if(response!= null){
                    JSONObject jsonObject = response.getJSONObject();
                    if(jsonObject != null)
                    {
                        jsonObject.optString("id");
                        String tokenForBusiness = jsonObject.optString("token_for_business",null);
                        // The null fallback in optString makes an absent field null, and trim
                        // catches blanks. For example, a response of {"token_for_business":"  "}
                        // falls through to the null-token report.
                        if(tokenForBusiness != null && !tokenForBusiness.trim().equals("")){
                            Log.e(Tag, "on...........FacebookCallback....graphObject:" + jsonObject.toString());
                            Log.e(Tag, "on...........FacebookCallback....userid:" + userId);
                            loginCallBack.loginResult(true, userId, tokenForBusiness, ext);
                            return;
                        }
                    }
                    // Graph errors are only logged; the report below still passes true.
                    if(response.getError() != null){
                        Log.e("CmgeFbLoginUtil","errMsg:"+response.getError().getErrorMessage()+"; errCode:"+response.getError().getErrorCode());
                    }
                }
                loginCallBack.loginResult(true, userId, null, ext);
            }
        });
        request.executeAsync();
    }
    
	@Override
	public boolean init(Application application) {
		// Probes for LoginManager by name, so a build without the Facebook SDK gets false instead
		// of failing on first use.
		if(ReflexUtil.getClass("com.facebook.login.LoginManager") != null)
		{
			try {
				// Any exception from SDK initialisation or manager creation makes init return
				// false.
				FacebookSdk.sdkInitialize(application);
                fbCallbackManager = CallbackManager.Factory.create();
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public void loginPrepare(ILoginCallBack cGameThirdLoginCallBack,
			String[] keySecArray) {
		// Logging out first makes each prepared login start with no previous Facebook session.
		clean();
		// 注册登陆回调事件
		loginCallBack = cGameThirdLoginCallBack;
        fbCall =  new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login is not reported here; the report comes later from the Graph
                // callback in getBusinessId2.
                getBusinessId2(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                clean();
                HashMap<String, Object> ext = new HashMap<String, Object>();
                ext.put("EXT_KEY_ERRORCODE",""+ErrorCode.TFB_LOGIN_CANCEL.getErrorCodeS());
                ext.put("EXT_KEY_ERRORDECS",""+ErrorCode.TFB_LOGIN_CANCEL.getDecsString());
                loginCallBack.loginResult(false, null, null, ext);
            }

            @Override
            public void onError(FacebookException e) {
                clean();
                HashMap<String, Object> ext = new HashMap<String, Object>();
                ext.put("EXT_KEY_ERRORCODE",""+ErrorCode.TFB_LOGIN_FAIL.getErrorCodeS());
                ext.put("EXT_KEY_ERRORDECS",""+ErrorCode.TFB_LOGIN_FAIL.getDecsString());
                loginCallBack.loginResult(false, null, null, ext);
            }
        };

        // fbCall only receives results when setActivityResult forwards them to fbCallbackManager.
        LoginManager.getInstance().registerCallback(fbCallbackManager,fbCall);
	}
	
	@Override
	public View getButtonView(Activity activity, int backgroundId) {
        loginButton = new LoginButton(activity);
		return loginButton;
	}

	@Override
	public int getRequestCode() {
		return 0xFACE;
	}

	@Override
	public void autoMaticallLogin(Activity activity) {
        // Requests only the public_profile read permission; the outcome reaches fbCall once
        // setActivityResult forwards the activity result.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is forwarded unchecked; this depends on init having created the
        // manager.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
        clean();
	}

	private static final String verison = "3";
}
