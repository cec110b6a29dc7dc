/*
 * Singleton facade that routes a game's login, payment, stats and lifecycle calls into SDK
 * managers. autoLogin reads the last stored login type. It either replays a guest login through
 * LoginManager2 or re-submits the stored account and password to startLogin. loginByType first
 * runs a third-party sign-in and passes its openID and extra value to startLogin. startLogin
 * checks the login type and the network, then runs a BackgroundTask whose onResult builds a
 * LoginResult, saves account details through AccountUtil and reports to the ILoginCallback. init
 * prepares ThirdLoginManager, whose per-provider login objects onActivityResult and onGameQuit
 * later look up.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.StatsRecorder;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.request2.LoginManager2;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdLogin;

import java.util.HashMap;

/**
 * cmge-sdk对外
 *
 */
public class CmgeSdkApi {

    /**
     * Created lazily by getInstance. That method is synchronized, so concurrent first calls still
     * produce a single instance.
     */
    private static CmgeSdkApi instance;
    /**
     * Public string keys offered to callers; nothing in this class reads them.
     */
    public static final String EXTRA_CALLBACKINFO = "callBackInfo";
    public static final String EXTRA_FEEPOINTID = "feePointID";
    public static final String EXTRA_GOODSNAME = "goodsName";
    public static final String EXTRA_GOODSDES = "goodsDes";
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_SERVERID = "serverId";
    public static final String EXTRA_ROLE = "role";
    public static final String EXTRA_ROLEID = "roleId";
    public static final String EXTRA_TITLE = "title";

    /**
     * The numeric codes are what callers pass and what AccountUtil stores as plain ints. For
     * example, autoLogin compares the stored int with TGUEST (1) and UNKNOWN. startLogin accepts 4
     * (TFACE_BOOK), 6 (TGOOGLE) and 13 (TLINE), plus 5, 9 and 10, which have no constant here.
     */
    public enum EnumThirdType {
        /**
         * google登陆
         */
        TGOOGLE(6),
        /**
         * facebook登陆
         */
        TFACE_BOOK(4),
        TLINE(13),
        /**
         * 游客登录
         */
        TGUEST(1),

        /**
         * google网页登陆
         */
        TGOOGLEWEB(21),

        /**
         * Integer.MIN_VALUE serves as a sentinel; autoLogin treats a stored type equal to it as
         * having no login info to replay.
         */
        UNKNOWN(Integer.MIN_VALUE);

        private int value;

        EnumThirdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Receives a third-party user's info (CmgeThirdLoginUtil.getUserInfoByType); null when there is
     * none.
     */
    public interface UserInfoCallback {
        void Callback(CmgeThirdPartyUserInfo userInfo);
    }

    private CmgeSdkApi() {
    }

    public static synchronized CmgeSdkApi getInstance() {
        if (instance == null) {
            instance = new CmgeSdkApi();
        }
        return instance;
    }

    /**
     * The caller gets the inner call's stateCode and message, with loginType forced to 1 (guest)
     * on a result.
     */
    private void guestLogin(final Activity context, final ILoginCallback callback) {
        LoginManager2.getInstance().loginLastAccount(context, new ILoginCallback() {
            @Override
            public void callback(int stateCode, String des, LoginResult loginResult) {
                // A failed login can deliver a null result, and this guard lets it pass through
                // unchanged instead of throwing.
                if (loginResult != null) {
                    loginResult.loginType = 1;
                }
                callback.callback(stateCode, des, loginResult);
            }
        });
    }

    /**
     * ThirdLoginManager is initialised synchronously before LoginManager2 starts its async init.
     * The caller's callback gets LoginManager2's result verbatim, so isSuccess reflects only that
     * async step.
     */
    public void init(Application application, final ICallback callback) {
        ThirdLoginManager.getInstance().init(application);
        LoginManager2.getInstance().initAsync(application, new ICallback() {
            @Override
            public void call(boolean isSuccess, String errorCode, String des) {
                callback.call(isSuccess, errorCode, des);
            }
        });
    }

    private void startLogin(final Activity context, final int loginType, final String account, final String password, final ILoginCallback callback) {
        Logger.logDebug("startLogin 1 = " + loginType);

        // Only these login types are accepted here
        if (4 != loginType && 6 != loginType && 9 != loginType && 10 != loginType && 5 != loginType && 13 != loginType) {
            callback.callback(-3, "unsupported login type", null);
            return;
        }
        Logger.logDebug("startLogin 2 = " + loginType);

        // The network check comes before any database read or task creation. The failure text is
        // looked up by resource name through ResUtil.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.callback(-3, context.getString(ResUtil.getStringId(context, "cmge_no_netwrok_connected")), null);
        } else {
            Logger.logDebug("startLogin 3 = " + loginType);

            // The number of locally stored accounts is written to a static field before the
            // request is sent.
            AccountUtil.accountCount = AccountDbHelper.getInstance(context).getAllAccounts().size();
            BackgroundTask task = new BackgroundTask<LoginResponse>() {
                int userType = 0;

                @Override
                protected LoginResponse doInBackground() {
                    Logger.logDebug("doInBackground 1 = " + loginType);

                    // Type 10 sends the password along with the account via
                    // doUserLoginWithOptionalField. Every other accepted type sends only the
                    // account to doUserLogin2, and for third-party logins that account is the
                    // openID.
                    if (10 == loginType) {
                        return LoginApi.getInstance(context).doUserLoginWithOptionalField(account, "", password, loginType);
                    } else {
                        Logger.logDebug("doInBackground 2 = " + loginType);

                        return LoginApi.getInstance(context).doUserLogin2(account, "", loginType);
                    }
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected void onResult(LoginResponse result) {
                    userType = 0;
                    Logger.logDebug("onPostExecute 1 UserLoginResult = " + result);
                    if (result == null) {
                        callback.callback(-3, context.getString(ResUtil.getStringId(context, "cmge_netwrok_error")), null);
                    } else if (result.code == 0) {
                        // For the guest code, the account is also stored in GuestAccountStore
                        // together with the device number and the server userId. Any other type
                        // takes its userType from the payload's accountType.
                        if (loginType == EnumThirdType.TGUEST.getValue()) {
                            userType = 0;
                            int userId = DeviceInfo.getDeviceNumber(context);
                            GuestAccountStore.saveAccount(context, account, "", userId, result.payload.userId);
                        } else {
                            userType = result.payload.accountType;
                        }

                        // The display name falls back to the device id when no name has been saved
                        // or the saved name is empty.
                        String userName = DeviceInfo.getSavedUserName(context);
                        if (null == userName || "".equals(userName)) {
                            userName = "" + DeviceInfo.getDeviceId(context);
                        }

                        // Server flags are ints where 1 means true. The first-login flag becomes
                        // canModifyUserName, passed on as 1 or 0; the bound and google flags
                        // become booleans.
                        boolean canModifyUserName = result.payload.flags.firstLogin == 1;
                        boolean isBound = result.payload.flags.bound == 1;
                        LoginResult loginResult = new LoginResult(userName, DeviceInfo.getDeviceModel(context), DeviceInfo.getAppVersion(context), canModifyUserName ? 1 : 0, result.payload.userType, result.payload.userId, result.payload.sessionToken, isBound, result.payload.flags.google == 1);


                        // Type, account and password are saved so that autoLogin can later call
                        // startLogin again with these same values.
                        AccountUtil.saveLoginType(context, loginType);
                        AccountUtil.saveAccount(context, account);
                        AccountUtil.savePassword(context, password);
                        // Only types 4 and 10 also store a third-party account copy. For example,
                        // loginType 6 gives save = false and is saved as the Google account just
                        // below instead.
                        boolean save = 4 == loginType || 10 == loginType;
                        Logger.logDebug("save = " + save);
                        if (save) {
                            AccountUtil.saveThirdAccount(context, account, password);
                        }

                        if (6 == loginType) {
                            AccountUtil.saveGoogleAccount(context, account);
                        }

                        // The type is set after construction so the caller can tell which login
                        // path produced this result.
                        loginResult.loginType = loginType;
                        callback.callback(0, "SUCCEEDED", loginResult);
                    } else if (result.message != null && !"".equals(result.message)) {
                        callback.callback(-3, result.message, null);
                    } else {
                        callback.callback(-3, context.getString(ResUtil.getStringId(context, "cmge_netwrok_error")), null);
                    }
                }

                @Override
                public Activity getActivity() {
                    return context;
                }
            };
            Logger.logDebug("startLogin 4 = " + loginType);

            // startLogin returns after execute; results reach the callback only through onResult.
            task.execute();
        }
    }

    public void autoLogin(final Activity context, final ILoginCallback callback) {
        // A stored guest type replays via guestLogin, UNKNOWN fails with -3, and any other type
        // re-sends the saved account and password through startLogin.
        int loginType = AccountUtil.getLastLoginType(context);
        if (loginType == EnumThirdType.TGUEST.getValue()) {
            guestLogin(context, callback);
        } else if (loginType == EnumThirdType.UNKNOWN.getValue()) {
            callback.callback(-3, "can't find login info", null);
        } else {
            String account = AccountUtil.getAccount(context);
            String password = AccountUtil.getPassword(context);
            startLogin(context, loginType, account, password, callback);
        }
    }

    public void loginByType(final Activity context, final int loginType, final ILoginCallback callback) {
        if (loginType == EnumThirdType.TGUEST.getValue()) {
            guestLogin(context, callback);
        } else {
            // On success, openID and openidextra become startLogin's account and password, so they
            // are also what AccountUtil saves. If loginType is not among startLogin's accepted
            // codes, startLogin reports -3 even after the third-party step succeeded.
            LoginManager2.getInstance().loginThirdParty(context, loginType, new LoginManager2.ThirdLoginCallback() {
                @Override
                public void onLoginResult(boolean isSuccess, String errorCode, String des, String openID, String openidextra) {
                    Log.i("abc_sdk", "isSuccess = " + isSuccess + " errorCode = " + errorCode + " des = " + des);
                    if (isSuccess) {
                        startLogin(context, loginType, openID, openidextra, callback);
                    } else {
                        callback.callback(-3, des, null);
                    }
                }
            });
        }
    }

    /**
     * 游戏退出时释放第三方登录并隐藏悬浮控件
     */
    public void onGameQuit(Context context) {
        // A null context returns before anything is released.
        if (null == context) {
            return;
        }

        // The Google, Facebook, Twitter and VK login objects are each destroyed only if
        // ThirdLoginManager currently holds one.
        if (null != ThirdLoginManager.getInstance().getGoogleLogin()){
            ThirdLoginManager.getInstance().getGoogleLogin().onDestroy();
        }

        if (null != ThirdLoginManager.getInstance().getFacebookLogin()) {
            ThirdLoginManager.getInstance().getFacebookLogin().onDestroy();
        }

        if (null != ThirdLoginManager.getInstance().getTwitterLogin()) {
            ThirdLoginManager.getInstance().getTwitterLogin().onDestroy();
        }

        if (null != ThirdLoginManager.getInstance().getVkLogin()) {
            ThirdLoginManager.getInstance().getVkLogin().onDestroy();
        }


        hideDragonController(context);

        // Resets the static verification flag and clears session data, so a later session starts
        // unverified.
        AppSignature.signatureVerified = false;
        DeviceInfo.clearSessionData(context);
    }

    public void pay(Context context, HashMap<String, String> session, CmgePayListener cmgePayListener) {
        // All payment handling, including the listener, is delegated to PayActivity.start.
        PayActivity.start(context, session, cmgePayListener);
    }

    /**
     * This method does the same as recordUserRole. Note that the parameter order changes: area id
     * and name are passed before role id and name.
     */
    public void commitUserRoleInfo(Context ctx, String roleId, String roleName, String gameAreaId, String gameAreaName, String rolePower) {
        StatsRecorder.recordUserRole(ctx, gameAreaId, gameAreaName, roleId, roleName, rolePower);
    }

    public void recordUserRole(Context ctx, String roleId, String roleName, String gameAreaId, String gameAreaName, String rolePower) {
        StatsRecorder.recordUserRole(ctx, gameAreaId, gameAreaName, roleId, roleName, rolePower);
    }

    public void recordValidUser(Context ctx) {
        StatsRecorder.recordValidUser(ctx);
    }

    public int getLastLoginType(Activity context) {
        return AccountUtil.getLastLoginType(context);
    }

    public String getProjectId(Context context){
        return ClickFilter.getProjectId(context);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged before dispatch, including request codes that no login handles.
        Log.e("__MY_LOG__","onActivityResult->requestCode:"+requestCode+"; resultCode:"+resultCode);
        // Checks run in the order Google, VK, Twitter, Line, Facebook. Only the first login whose
        // request code matches receives the result, and unmatched codes are ignored.
        if (null != ThirdLoginManager.getInstance().getGoogleLogin() && ThirdLoginManager.getInstance().getGoogleLogin().getRequestCode() == requestCode) {
            ThirdLoginManager.getInstance().getGoogleLogin().setActivityResult(requestCode, resultCode, data);
        }else if (null != ThirdLoginManager.getInstance().getVkLogin() && ThirdLoginManager.getInstance().getVkLogin().getRequestCode() == requestCode){
            ThirdLoginManager.getInstance().getVkLogin().setActivityResult(requestCode, resultCode, data);
        }else if (null != ThirdLoginManager.getInstance().getTwitterLogin() && ThirdLoginManager.getInstance().getTwitterLogin().getRequestCode() == requestCode){
            ThirdLoginManager.getInstance().getTwitterLogin().setActivityResult(requestCode, resultCode, data);
        }else if (null != ThirdLoginManager.getInstance().getLineLogin() && ThirdLoginManager.getInstance().getLineLogin().getRequestCode() == requestCode){
            ThirdLoginManager.getInstance().getLineLogin().setActivityResult(requestCode, resultCode, data);
        }else if (null != ThirdLoginManager.getInstance().getFacebookLogin() && ThirdLoginManager.getInstance().getFacebookLogin().getRequestCode() == requestCode){
            ThirdLoginManager.getInstance().getFacebookLogin().setActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hide DragonController Views during this call.
     *
     * @param context
     */
    private void hideDragonController(Context context) {

        // An Activity is swapped for its base context before DragonControllerView.getInstance is
        // called; any other Context is passed as is.
        if (context instanceof Activity) {
            Logger.logMessage("hideDragonController() called by Activity");
            context = ((Activity) context).getBaseContext();
        } else {
            Logger.logMessage("hideDragonController() called by Context");
        }

        DragonControllerView.getInstance(context).detachFromWindow();
    }

}
