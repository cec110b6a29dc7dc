/*
 * Wraps Google Sign-In behind ICmgeThirdLogin. getButtonView and autoMaticallLogin both store the
 * activity, build options that request email and id, and create a GoogleSignInClient. signIn then
 * launches the sign-in intent with REQUEST_CODE_SIGN_IN. The host forwards the result to
 * setActivityResult, which parses the intent for that code and passes it to handleSignInResult.
 * That method reports the account id, or a failure, to the callback stored by loginPrepare.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class CmgeGsLoginUtil implements ICmgeThirdLogin {

    /**
     * Built in getButtonView or autoMaticallLogin; signIn needs both this client and mActivity
     * from that same call.
     */
    private GoogleSignInClient mGoogleApiClient;
	
	private ILoginCallBack callBack = null;
	private Activity mActivity = null;
	
	/**
	 * Used both to launch the sign-in activity and to filter results in setActivityResult.
	 */
	public static final int REQUEST_CODE_SIGN_IN = 10010;
	private SignInButton loginBtn = null;

	public GoogleSignInOptions gso;

	/**
	 * Reports success with the account id only when the result is a success. A failed status, or
	 * any exception inside such as one from a null result or account, is swallowed and falls
	 * through to a TGL_LOGIN_FAIL report.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		HashMap<String, Object> ext = new HashMap<String, Object>();
		try {
			Log.e("google", "=======" + result.getStatus());
			if (result.isSuccess()) {
				GoogleSignInAccount acct = result.getSignInAccount();
				String userId = acct.getId();// 得到账号
				ext.put("EXT_KEY_ERRORCODE",
						"" + ErrorCode.SUCCESS.getErrorCodeS());
				ext.put("EXT_KEY_ERRORDECS",
						"" + ErrorCode.SUCCESS.getDecsString());
				callBack.loginResult(true, userId, null, ext);
				// Returning here keeps the failure report below from also being sent.
				return;
			}
		} catch (Exception e) {}
		ext.put("EXT_KEY_ERRORCODE", "" + ErrorCode.TGL_LOGIN_FAIL.getErrorCodeS());
		ext.put("EXT_KEY_ERRORDECS",
				"" + ErrorCode.TGL_LOGIN_FAIL.getDecsString());
		callBack.loginResult(false, null, null, ext);
	}

	/**
	 * 登录接口
	 */

	private void signIn() {
		Intent signInIntent = mGoogleApiClient.getSignInIntent();
		mActivity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
	}
	@Override
	public boolean init(Application application) {
		// Only checks that the Play Services sign-in class is present; the client is created
		// later, per activity.
		if(ReflexUtil.getClass("com.google.android.gms.auth.api.signin.GoogleSignInAccount") != null){
		    return true;
		}
		return false;
	}
		
	@Override
	public void loginPrepare(final ILoginCallBack callBack, final String[] keySecArray){
        // keySecArray is not read; only the callback used by handleSignInResult is kept.
        this.callBack = callBack;
	}
	@Override
	public View getButtonView(Activity activity, int backgroundId) {
	    mActivity = activity;
        gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN))
                .requestEmail()
                .requestId()
                .build();

        mGoogleApiClient = GoogleSignIn.getClient(mActivity, gso);
		// The button is built from the activity's base context, while the sign-in it starts on
		// click runs through mActivity.
		loginBtn = new SignInButton(activity.getBaseContext());
		loginBtn.setSize(SignInButton.SIZE_ICON_ONLY);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				signIn();
			}
		});
		return loginBtn;
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE_SIGN_IN;
	}

	@Override
	public void autoMaticallLogin(Activity activity) {
		mActivity = activity;
        gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN))
                .requestEmail()
                .requestId()
                .build();

        mGoogleApiClient = GoogleSignIn.getClient(mActivity, gso);
		// Revoke earlier access first, then start the sign-in flow
		mGoogleApiClient.revokeAccess()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // signIn runs once the revoke task completes, whether it succeeded or not,
                        // because the task's result is not inspected.
                        signIn();
                    }
                });
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored and produce no report.
		if (requestCode == CmgeGsLoginUtil.REQUEST_CODE_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}

	@Override
	public void onDestroy() {
	}
	private static final String verison = "3";

}
