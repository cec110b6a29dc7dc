/*
 * Adapts Twitter Kit login to ICmgeThirdLogin. init keeps the Application and checks for the SDK
 * class. loginPrepare stores the callback and initialises Twitter with the key and secret from its
 * array, so it must follow init. getButtonView builds a TwitterLoginButton whose callback reports
 * the outcome. Login starts only from that button, because autoMaticallLogin is empty. The host
 * forwards activity results to setActivityResult, which passes them to the button. On success,
 * connect reads the active session, and the numeric user id is reported as text.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.HashMap;
import java.util.Map;

public class CmgeTwLoginUtil implements ICmgeThirdLogin {

    /**
     * Returned to the host by getRequestCode; setActivityResult does not filter on it itself.
     */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 0x8c;
    private ILoginCallBack loginCallBack = null;
    private TwitterLoginButton loginButton;

    public static void clean() {

    }

    @Override
    public boolean init(Application application) {
        // Kept for loginPrepare, which builds the TwitterConfig from it; without init running
        // first, that builder receives null.
        this.application = application;
        if (ReflexUtil.getClass("com.twitter.sdk.android.core.identity.TwitterLoginButton") != null) {
            return true;
        } else {
            return false;
        }
    }

    private Application application;

    /**
     * Looks up tw__ic_logo_default and tw__login_btn_custom by name in the app's package and puts
     * the logo above empty, transparent text. A positive backgroundId then replaces the custom
     * background.
     */
    private void customizedLoginBtn(Context context, int backgroundId) {
        int logoId = getDrawableId(context, "tw__ic_logo_default", null);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, loginButton
                .getResources().getDrawable(logoId), null, null);
        int btnCustomId = getDrawableId(context, "tw__login_btn_custom", null);
        loginButton.setBackgroundResource(btnCustomId);
        loginButton.setPadding(0, 0, 0, 0);
        loginButton.setCompoundDrawablePadding(0);
        loginButton.setText("");
        loginButton.setTextColor(Color.TRANSPARENT);
        if (backgroundId > 0) {
            loginButton.setBackgroundResource(backgroundId);
        }
    }

    public int getDrawableId(Context context, String resName, String defType) {
        // The defType argument is overwritten, so every lookup searches drawable resources;
        // getIdentifier returns 0 when no resource has that name.
        defType = "drawable";
        return context.getResources().getIdentifier(resName, defType,
                context.getPackageName());
    }

    @Override
    public void loginPrepare(ILoginCallBack cGameThirdLoginCallBack,
            String[] keySecArray) {
        // 注册登陆回调事件
        loginCallBack = cGameThirdLoginCallBack;
        // keySecArray must hold the consumer key at index 0 and the secret at index 1; a shorter
        // array throws here.
        Twitter.initialize(new TwitterConfig.Builder(application)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(
                        new TwitterAuthConfig(keySecArray[0], keySecArray[1]))
                .debug(false).build());

    }

    @Override
    public View getButtonView(Activity activity, int backgroundId) {
        loginButton = new TwitterLoginButton(activity);
        loginButton.setTextSize(15);
        // The callback belongs to this button instance, so a result only reaches it when
        // setActivityResult forwards to the same loginButton.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The id comes from the session manager's active session rather than from result.
                String userId = connect();
                HashMap<String, Object> ext = new HashMap<String, Object>();
                ext.put("EXT_KEY_ERRORCODE",
                        "" + ErrorCode.SUCCESS.getErrorCodeS());
                ext.put("EXT_KEY_ERRORDECS",
                        "" + ErrorCode.SUCCESS.getDecsString());
                loginCallBack.loginResult(true, userId, null, ext);
            }

            @Override
            public void failure(TwitterException exception) {
                HashMap<String, Object> ext = new HashMap<String, Object>();
                ext.put("EXT_KEY_ERRORCODE",
                        "" + ErrorCode.TTW_LOGIN_FAIL.getErrorCodeS());
                ext.put("EXT_KEY_ERRORDECS",
                        "" + ErrorCode.TTW_LOGIN_FAIL.getDecsString());
                loginCallBack.loginResult(false, null, null, ext);
            }
        });
        return loginButton;
    }

    @Override
    public int getRequestCode() {
        return DEFAULT_AUTH_REQUEST_CODE;
    }

    @Override
    public void autoMaticallLogin(Activity activity) {
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs getButtonView to have created loginButton first.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the active session's token, secret, user name and numeric id, but only the id is
     * returned, converted to its decimal text; for example, 12345 becomes "12345".
     */
    public String connect() {
        TwitterSession twitterSession = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        TwitterAuthToken token = twitterSession.getAuthToken();

        String userToken = token.token;
        String tokenSecret = token.secret;
        String username = twitterSession.getUserName();
        long uid = twitterSession.getUserId();
        return uid + "";
    }

    @Override
    public void onDestroy() {

    }

    private static final String verison = "3";
}
