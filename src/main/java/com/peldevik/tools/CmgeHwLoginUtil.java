/*
 * Connects a login front end to Huawei account and game services, reporting each outcome to a
 * login callback. The host calls init, then loginPrepare to store the callback, then
 * autoMaticallLogin. That step tries a silent sign-in first and falls back to a sign-in page
 * started for result under request code 8888. The host passes that result back through
 * setActivityResult, which parses it and fetches the game player. Every branch ends in loginResult
 * on the stored callback, true with the player's union id and player id, or false with nulls. The
 * stored activity is shared with later asynchronous steps.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.ResourceLoaderUtil;

public class CmgeHwLoginUtil implements ICmgeThirdLogin {

    /**
     * Set only by autoMaticallLogin; getPlayId's success path, connectHuaweiApi and
     * showFloatViewBuoyClient read it later, so they need a login to have started first.
     */
    private Activity mActivity;
    /**
     * Set only by loginPrepare, and dereferenced on every success and failure path, so
     * loginPrepare must run before autoMaticallLogin or any callback will throw a
     * NullPointerException.
     */
    private ILoginCallBack mLoginCallback;
    private static final String TAG = "CmgeHwLoginUtil";

    /**
     * Stores the activity for later callbacks and initializes the JosApps client before signing
     * in, so the player lookup after sign-in runs on an initialized client.
     */
    @Override
    public void autoMaticallLogin(Activity mActivity) {
        this.mActivity = mActivity;
        JosAppsClient appsClient = JosApps.getJosAppsClient(mActivity);
        ResourceLoaderUtil.setmContext(mActivity);
        appsClient.init();
        Log.e("LYSDK", "HuaWei api client init success.");
        signIn(mActivity);
    }

    /**
     * Reports whether the account service class can be loaded through ReflexUtil; only then is the
     * application handed to HuaweiMobileServicesUtil, and false tells the caller this channel is
     * unavailable.
     */
    @Override
    public boolean init(Application application) {
        if (null != ReflexUtil.getClass("com.huawei.hms.support.hwid.service.HuaweiIdAuthService")) {
            HuaweiMobileServicesUtil.setApplication(application);
            return true;
        }
        return false;
    }

    @Override
    public void loginPrepare(ILoginCallBack loginCallback, String[] paras) {
        mLoginCallback = loginCallback;
    }


    /**
     * Matches the code passed to startActivityForResult in signIn and checked in
     * setActivityResult, so the host can route the sign-in page's result here.
     */
    @Override
    public int getRequestCode() {
        return 8888;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, so the host may forward all of its
        // activity results.
        if (requestCode == 8888) {
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                AuthAccount authAccount = authAccountTask.getResult();
                // The same intent is parsed a second time, as a HuaweiId result, and the player
                // lookup continues from that parse instead of from authAccount.
                getPlayId(data);
                Log.i(TAG, "serverAuthCode received: " + (authAccount.getAuthorizationCode() != null));
            } else {
                // The sign-in failed.
                mLoginCallback.loginResult(false, null, null, null);
                Log.e(TAG, "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
            }
        }
    }

    @Override
    public void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack callBack) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo userInfo) {

    }

    /**
     * Success leads to currentPlayerInfo using the stored mActivity, not an activity passed in, so
     * autoMaticallLogin must have run in this instance.
     */
    private void getPlayId(Intent data) {
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                // The sign-in is successful, and the authHuaweiId is obtained.
                Log.i(TAG, "sdk user sign in success." + authHuaweiId.toString());
                currentPlayerInfo(mActivity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The sign-in failed.
                mLoginCallback.loginResult(false, null, null, null);
                Log.e(TAG, "parseAuthResultFromIntent failed");
                e.printStackTrace();

            }
        });
    }

    /**
     * Public entry that autoMaticallLogin also uses; success skips any UI, and most failures open
     * the interactive sign-in page.
     */
    public void signIn(final Activity activity) {
        AccountAuthService mAuthManager;
        // The game default parameters are used for the silent attempt, while the fallback page
        // below asks for an authorization code as well.
        AccountAuthParams mAuthParam = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        mAuthManager = AccountAuthManager.getService(activity, mAuthParam);
        Task<AuthAccount> task = mAuthManager.silentSignIn();

        //添加华为账号登录成功回调;
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                currentPlayerInfo(activity);
            }
        });

        //添加华为账号登失败败回调;
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("LYSDK", "HuaWei api signIn onFailure " + e.getMessage());
                // The exception is cast to ApiException to read its status code; this one status
                // code ends the flow with a failure result instead of opening the sign-in page.
                if (((ApiException) e).getStatusCode() == 907135003) {
                    mLoginCallback.loginResult(false, null, null, null);
                } else {
                    // Otherwise the sign-in page is displayed.
                    AccountAuthParams signInParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                            .setAuthorizationCode().createParams();
                    AccountAuthService signInService = AccountAuthManager.getService(activity, signInParam);

                    // The outcome arrives later in the host's onActivityResult, which must forward
                    // it to setActivityResult for the flow to finish.
                    activity.startActivityForResult(signInService.getSignInIntent(), 8888);
                }
            }
        });
    }

    /**
     * Strips drawables, padding and text, and sets the text color to 0, which is fully transparent
     * ARGB, so only the background shows; with resId 0 or less the button keeps its default
     * background.
     */
    private Button customizedLoginBtn(Button button, int resId) {
        ((Button) button).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ((Button) button).setCompoundDrawablePadding(0);
        ((Button) button).setPadding(0, 0, 0, 0);
        ((Button) button).setText("");
        ((Button) button).setTextColor(0);
        if (resId > 0) {
            ((Button) button).setBackgroundResource(resId);
        }
        return button;
    }

    /**
     * Final step of every successful path: the union id becomes the second loginResult argument
     * and the player id the third, while the open id is only logged.
     */
    private void currentPlayerInfo(Activity mActivity) {
        Task<Player> playerTask = Games.getPlayersClient(mActivity).getGamePlayer();
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // Obtain the current player's information.
                Log.i(TAG, "player access token received: " + (player.getAccessToken() != null));
                Log.i(TAG, "Union id = " + player.getUnionId());
                Log.i(TAG, "Open id = " + player.getOpenId());

                mLoginCallback.loginResult(true, player.getUnionId(), player.getPlayerId(), null);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                mLoginCallback.loginResult(false, null, null, null);
                if (e instanceof ApiException) {
                    Log.e(TAG, "getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * Relies on mActivity having been set by autoMaticallLogin.
     */
    private void showFloatViewBuoyClient() {
        Games.getBuoyClient(mActivity).showFloatWindow();
    }

    /**
     * Builds a fresh client on each call; a connection shows the floating window, and a connection
     * failure reports a failed login through the stored callback.
     */
    private void connectHuaweiApi() {
        // create HuaweiApiClient instance
        HuaweiApiClient client = new HuaweiApiClient.Builder(mActivity)
                // connect HuaweiGame.API
                .addApi(HuaweiGame.GAME_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        Log.e("LYSDK", "HuaWei api client connect success.");
                        showFloatViewBuoyClient();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.e("LYSDK", "HuaWei api client connect suspended." + i);
                        // Reconnects by building and connecting a new client through a recursive
                        // call, with no limit on retries.
                        connectHuaweiApi();
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        mLoginCallback.loginResult(false, null, null, null);
                        Log.e("LYSDK", "HuaWei api client connect failed." + connectionResult.getErrorMessage());
                    }
                })
                .build();
        client.connect(mActivity);
    }

    /**
     * get customized login button
     *
     * @param activity         current activity
     * @param normalImageResId background image resource id, ignored if not positive
     * @return the login button
     */
    @Override
    public View getButtonView(Activity activity, int normalImageResId) {
        // Each call returns a new, unattached Button.
        Button loginbt = new Button(activity);
        return customizedLoginBtn(loginbt, normalImageResId);
    }
}
