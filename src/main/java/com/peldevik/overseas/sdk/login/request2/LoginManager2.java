/*
 * Runs the SDK's login flows: creating a one-key guest account, logging in with a username and
 * password, signing in through ICmgeThirdLogin providers, binding or querying third-party links,
 * and initializing the SDK. Each network step is a BackgroundTask. Its request() calls LoginApi or
 * SdkInitializer off the UI thread, and its onResult() reports to the caller's callback. One
 * shared loadingDialog field is dismissed before each new task starts and again when the task ends
 * or is cancelled. A successful login saves the account through GuestAccountStore and AccountUtil,
 * records the login type, reports success and then syncs orders. The accounts that
 * operateThirdBind caches feed loginByAccountId, so a bind or login operation must succeed before
 * that call can find anything.
 */
package com.peldevik.overseas.sdk.login.request2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.CommonResponse;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.PrefsUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.DialogHelper;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.model.AccountLoginResult;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.model.ThirdBindResult;
import com.peldevik.overseas.sdk.login.request.AccountEntry;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single shared instance obtained through getInstance. The synchronized methods only serialize the
 * starting of tasks; results arrive later through the tasks' onResult calls.
 */
public class LoginManager2 {

    /**
     * Receives the outcome of loginThirdParty. On success userID and token come from the provider.
     * On failure both are null and code and msg carry either the provider's error or a fixed SDK
     * failure.
     */
    public interface ThirdLoginCallback {
        public void onLoginResult(boolean result, String code, String msg, String userID, String token);
    }
    /**
     * Preferences file name and key, shared by saveTouristUserId and getTouristUserId so the value
     * written by one is the one read by the other.
     */
    private static final String THIRD_LOGIN_PREFS = "ThirdLoginState";
    private static final String KEY_TOURIST_USER_ID = "tourist_userid";

    public static void saveTouristUserId(Activity activity, String touristUserId) {
        PrefsUtil.putString(activity, THIRD_LOGIN_PREFS, KEY_TOURIST_USER_ID, touristUserId);
    }

    public static String getTouristUserId(Activity activity) {
        return PrefsUtil.getString(activity, THIRD_LOGIN_PREFS, KEY_TOURIST_USER_ID);
    }


    /**
     * Rebuilds the last-used account from local storage, chosen by the stored login type. Type 1
     * takes both name and password from GuestAccountStore. Any other positive type takes only the
     * stored account name and leaves the password empty. Returns null when the type is 0 or
     * negative or no name is found. For example, type 4 with stored name "abc" gives
     * AccountInfo("abc", "", 0, 4).
     */
    public AccountInfo getLastAccount(Activity activity){
        int lastLoginType = AccountUtil.getLoginType(activity);
        if(lastLoginType > 0) {
            String userName = "";
            String password = "";

            if (lastLoginType == 1) {
                AccountInfo accountInfo = GuestAccountStore.getLastLoginAccount(activity);
                // Both fields must be non-empty to be used; otherwise userName stays "" and the
                // method falls through to return null.
                if (accountInfo != null && !accountInfo.username.equals("") && !accountInfo.password.equals("")) {
                    userName = accountInfo.username;
                    password = accountInfo.password;
                }
            } else {
                userName = AccountUtil.getAccountName(activity);
                if (userName != null && !userName.equals("")) {
                    // Non-guest accounts keep no password locally, matching loginAccount, which
                    // stores only the account name for them.
                    password = "";
                }
            }

            if (userName != null && !userName.equals("")) {
                AccountInfo accountInfo = new AccountInfo(userName, password, 0, lastLoginType);
                return accountInfo;
            }
        }
        return null;
    }

    /**
     * The single loading dialog shared by every task in this class. Each starter replaces it, and
     * each task's onResult or onCancelled dismisses it.
     */
    private Dialog loadingDialog;
    private static LoginManager2 instance;
    /**
     * Provider handles fetched from ThirdLoginManager on every loginThirdParty call and kept in
     * fields after the call.
     */
    private ICmgeThirdLogin facebookLogin = null;
    private ICmgeThirdLogin googleLogin = null;
    private ICmgeThirdLogin vkLogin = null;
    private ICmgeThirdLogin twitterLogin = null;
    private ICmgeThirdLogin lineLogin = null;
    /**
     * Account used by the latest operateThirdBind call. Its password is sent only for bind
     * operations.
     */
    private AccountInfo currentAccount;

    /**
     * The most recent task of each kind, kept so that cancel listeners and finalize can mark it
     * cancelled.
     */
    private BackgroundTask<ThirdBindResult> bindTask = null;
    private BackgroundTask<AccountLoginResult> loginTask = null;
    private BackgroundTask<InitResult> initTask = null;
    private BackgroundTask<LoginResponse> accountLoginTask = null;
    /**
     * Filled from the server's account list after a successful bind or login operation.
     * accountList is searched later by loginByAccountId.
     */
    private List<String> accountIds = new ArrayList<String>();
    private List<AccountEntry> accountList = new ArrayList<AccountEntry>();
    /**
     * Values for operateType in operateThirdBind. They choose which LoginApi call is made and what
     * the callback receives.
     */
    public static final int OPERATE_LOGIN = 1;
    public static final int OPERATE_BIND = 2;
    public static final int OPERATE_QUERY = 3;

    private static final String CODE_DIR_PATH = "/Android/data/code/";

    private LoginManager2() {
    }

    /**
     * Creates the instance lazily. Synchronization ensures that concurrent first calls get the
     * same object.
     */
    public static synchronized LoginManager2 getInstance() {
        if (instance == null) {
            instance = new LoginManager2();
        }
        return instance;
    }


    /**
     * Checks the network, resolves the local account for userAccount, then runs one of three
     * LoginApi calls in the background. It reports through callback.operationCallback, passing the
     * success flag, a code string, a message, an optional list of account ids and optionally the
     * openId. A no-network failure is reported at once, before any task or dialog is created.
     */
    public void operateThirdBind(final Activity activity, final int bindThirdType, final long userId, final int operateType, final String openId,final String groupId, final String userAccount, final IOperationThirdCallback callback, boolean showDialog) {
        Log.e("__MY_LOG__", "operationCallback bindThirdType = " + bindThirdType + "  userId " + userId + "  operateType " + operateType + "  openId " + openId + "  groupId " + groupId +"  userAccount " + userAccount);
        // Looks up the locally stored account by name. The result may be null for names that were
        // never saved on this device.
        currentAccount = GuestAccountStore.getDbAccountByName(activity, userAccount);

        // Resolved up front because the same localized no-network text is both the early failure
        // message here and the generic failure message in onResult.
        String text = TextUtil.getText(activity, ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            callback.operationCallback(false, ErrorCode.NET_ERROR.getErrorCodeS(), text, null, null);
            return;
        }

        // When there is no local record for a name starting with the "GOOGLESIGNIN" prefix, an
        // AccountInfo is built from the name alone, so a bind for that name has an account to
        // read.
        if(currentAccount == null){
            if(userAccount != null && !"".equals(userAccount)){
                if(userAccount.startsWith("GOOGLESIGNIN")){
                    currentAccount = new AccountInfo(userAccount,userAccount,1);

                }
            }
        }
        // Only the bind path reads currentAccount.password, so only bind requires an account.
        // Query and login run with a null account.
        if (OPERATE_BIND == operateType) {
            if(currentAccount == null){
                callback.operationCallback(false, ErrorCode.NET_ERROR.getErrorCodeS(), "account is null", null, null);
                return;
            }
        }

        bindTask = new BackgroundTask<ThirdBindResult>() {
            @Override
            protected ThirdBindResult request() {
                // Query sends no openId, groupId or password; login uses the Retry variant with
                // openId and groupId. Every other operateType is treated as a bind and includes
                // the stored password.
                if(OPERATE_QUERY == operateType){
                    return LoginApi.getInstance(activity).doSilentLoginThirdBind2(bindThirdType, userId, operateType, null,null, userAccount,null);
                }else if(OPERATE_LOGIN == operateType){
                   return LoginApi.getInstance(activity).doSilentLoginThirdBindRetry(bindThirdType, userId, operateType, openId,groupId, userAccount,null);
                }

                return LoginApi.getInstance(activity).doSilentLoginThirdBind2(bindThirdType, userId, operateType, openId,groupId, userAccount, currentAccount.password);
            }

            @Override
            protected void onResult(ThirdBindResult result) {
                // Dismisses the dialog first, whatever the outcome.
                DialogHelper.dismissDialog(loadingDialog);
                String text = TextUtil.getText(activity, ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));
                if (result != null) {
                    // Code 0 means success. The query path reports only the server message; login
                    // and bind also refresh the cached accounts.
                    if (result.code == 0) {

                        if (OPERATE_QUERY == operateType) {
                            callback.operationCallback (true, ErrorCode.SUCCESS.getErrorCodeS(), result.message, null, null);
                            return;
                        } else {
                            // A new list replaces the old one, so entries from an earlier call
                            // never mix with this response. A null or empty server list leaves the
                            // cache empty.
                            accountList = null;
                            accountList = new ArrayList<AccountEntry>();
                            List<AccountEntry> accounts = result.accounts.getAccounts();

                            if (accounts != null && accounts.size() > 0) {
                                for (AccountEntry account : accounts) {
                                    accountList.add(account);
                                }
                            }

                            // Login collects the id of every cached entry and returns them with
                            // openId. For example, two entries with ids "a" and "b" give the list
                            // ["a", "b"].
                            if (OPERATE_LOGIN == operateType) {
                                accountIds = null;
                                accountIds = new ArrayList<String>();

                                if (accountList != null && accountList.size() > 0) {
                                    for (AccountEntry account : accountList) {
                                        accountIds.add(account.getAccountId());
                                    }
                                }
                                callback.operationCallback (true, ErrorCode.SUCCESS.getErrorCodeS(), result.message, accountIds, openId);
                                return;
                            }

                            // Bind returns the openId but no id list.
                            callback.operationCallback (true, ErrorCode.SUCCESS.getErrorCodeS(), result.message, null, openId);
                            return;
                        }


                    } else {
                        // A failure that has a message passes the server's numeric code, as a
                        // string, with that message. A failure without a message falls through to
                        // the generic case below.
                        if (result.message != null && !"".equals(result.message)) {
                            callback.operationCallback (false, ""+result.code, result.message, null, null);
                            return;
                        }
                    }
                }
                // Reached when the result is null or a failure has no message. It always reports
                // "-3" with the no-network text.
                callback.operationCallback (false, "-3", text, null, null);
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            // Cancellation dismisses and forgets the dialog so that the next starter does not
            // touch it.
            @Override
            protected void onCancelled() {
                if (loadingDialog != null) {
                    DialogHelper.dismissDialog(loadingDialog);
                    loadingDialog = null;
                }
            }
        };

        // Drops any dialog left by a previous task before a new one is shown, so the field never
        // refers to two dialogs.
        if (loadingDialog != null) {
            DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = null;
        }

        if (showDialog) {
            // Cancelling the dialog marks the task cancelled and reports "-2"/"USER_QUIT" straight
            // away, without waiting for the request.
            loadingDialog = DialogHelper.showDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    bindTask.setCancelled(true);
                    callback.operationCallback(false, "-2", "USER_QUIT", null, null);
                }
            });
        }

        // Runs after bindTask is assigned and the dialog is shown, so the cancel listener always
        // refers to this call's task.
        bindTask.execute();
    }



    /**
     * Loads the stored account whose id is lastLoginType. With none, it creates a new guest
     * through loginInternal using saveAccountDbOnly. With a valid one, it logs in as type 1
     * without a dialog or a fallback page. Otherwise it reports -3.
     */
    public synchronized void loginByType(final Activity activity, int lastLoginType, final ILoginCallback callback) {
        AccountInfo accountInfo = GuestAccountStore.getDbAccountById(activity, lastLoginType);
        if (accountInfo == null) {
            loginInternal(activity, false, false, callback, true);
        } else if (accountInfo != null && (InputValidator.RESULT_OK == InputValidator.validateUsernameRequired(accountInfo.username, activity) || InputValidator.RESULT_OK == InputValidator.validateUsername(accountInfo.username, activity)) && (InputValidator.RESULT_OK == InputValidator.validatePassword(accountInfo.password, activity))) {
            loginAccount(activity, accountInfo.username, accountInfo.password, false, 1,callback, false, false);
        } else {
            Log.e("LoginUtils", "can't find account!!");
            callback.callback(-3, "SDK_LOGIN_FAILED", null);
        }
    }

    /**
     * Maps the public types 1 and 2 to internal types 6 and 4. Other values are used as given, and
     * the branches handle 4, 5, 6, 9 and 13. Each branch gets the provider from ThirdLoginManager,
     * reports its init-failure code if the provider is null, and registers a result callback
     * through loginPrepare before login starts. For example, a caller passing 2 reaches the branch
     * for type 4.
     */
    public synchronized void loginThirdParty(final Activity activity, int loginType, final ThirdLoginCallback thirdCallback) {

        ICmgeThirdLogin thirdLogin = null;
        if(1 == loginType){//google
            loginType = 6;
        }else if(2 == loginType){//facebook
            loginType = 4;
        }

        if(loginType == 6){
            googleLogin = ThirdLoginManager.getInstance().getGoogleLogin();
            if(googleLogin == null){
                thirdCallback.onLoginResult (false, ErrorCode.TGL_INIT_FAIL.getErrorCodeS(), ErrorCode.TGL_INIT_FAIL.getDecsString(), null, null);
                return;
            }

            googleLogin.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean flag, String userId,
                                        String token, HashMap<String, Object> map) {
                    // Google success reports code "0". On failure the code and description are
                    // read from the map; a missing key becomes the string "null" because of the
                    // string concatenation.
                    if(flag){
                        thirdCallback.onLoginResult (flag, "0", "SUCCEEDED", userId, token);
                    }else{
                        if (map == null){
                            thirdCallback.onLoginResult (false, "-3", "SDK_LOGIN_FAILED", null, null);
                        }else{
                            String errorCode =""+ map.get("EXT_KEY_ERRORCODE");
                            String errorMsg = ""+map.get("EXT_KEY_ERRORDECS");
                            thirdCallback.onLoginResult (false, errorCode, errorMsg, null, null);
                        }
                    }
                }
            }, null);
            thirdLogin = googleLogin;
        } else if (loginType == 4) {
            facebookLogin = ThirdLoginManager.getInstance().getFacebookLogin();

            if(facebookLogin == null){
                thirdCallback.onLoginResult (false, ErrorCode.TFB_INIT_FAIL.getErrorCodeS(), ErrorCode.TFB_INIT_FAIL.getDecsString(), null, null);
                return;
            }

            if(facebookLogin == null){
                return;
            }

            facebookLogin.loginPrepare(new ILoginCallBack() {
                @Override
                public void loginResult(boolean flag, String userId,
                                        String token, HashMap<String, Object> map) {
                    Log.e("__MY_LOG__", "loginResult faceBookId = " + userId);
                    // Success needs a non-blank userId as well as the flag. A true flag with a
                    // blank id is handled as a failure.
                    if (flag && userId != null && !userId.trim().equals("")) {
                        thirdCallback.onLoginResult (flag, ErrorCode.SUCCESS.getErrorCodeS(), ErrorCode.SUCCESS.getDecsString(), userId, token);
                    } else {
                        if (map == null) {
                            thirdCallback.onLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                        } else {
                            String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                            String errorMsg = "" + map.get("EXT_KEY_ERRORDECS");
                            thirdCallback.onLoginResult(false, errorCode, errorMsg, null, null);
                        }
                    }
                }
            }, null);
            Log.e("__MY_LOG__", "loginResult autoMaticallLogin = ");
            thirdLogin = facebookLogin;
        }else if (loginType == 5) {
            vkLogin = ThirdLoginManager.getInstance().getVkLogin();
            if(vkLogin == null){
                thirdCallback.onLoginResult (false, ErrorCode.TVK_INIT_FAIL.getErrorCodeS(), ErrorCode.TVK_INIT_FAIL.getDecsString(), null, null);
                return;
            }

            vkLogin.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean flag, String userId,
                                        String token, HashMap<String, Object> map) {
                    if (flag) {
                        // This provider reports "SUCCEEDED" as the success code rather than "0",
                        // so callers that check the code must accept both forms across providers.
                        thirdCallback.onLoginResult(flag, "SUCCEEDED", "SUCCEEDED", userId, token);
                    } else {
                        if (map == null) {
                            thirdCallback.onLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                        } else {
                            String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                            String errorMsg = "" + map.get("EXT_KEY_ERRORDECS");
                            thirdCallback.onLoginResult(false, errorCode, errorMsg, null, null);
                        }
                    }
                }
            }, null);
            thirdLogin = vkLogin;
        }else if (loginType == 9) {
            twitterLogin = ThirdLoginManager.getInstance().getTwitterLogin();
            if(twitterLogin == null){
                thirdCallback.onLoginResult (false, ErrorCode.TTW_INIT_FAIL.getErrorCodeS(), ErrorCode.TTW_INIT_FAIL.getDecsString(), null, null);
                return;
            }

            twitterLogin.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean flag, String userId,
                                        String token, HashMap<String, Object> map) {
                    if (flag) {
                        // Same mapping as the branch for type 5: "SUCCEEDED" on success, otherwise
                        // the map's error fields or a fixed -3.
                        thirdCallback.onLoginResult(flag, "SUCCEEDED", "SUCCEEDED", userId, token);
                    } else {
                        if (map == null) {
                            thirdCallback.onLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                        } else {
                            String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                            String errorMsg = "" + map.get("EXT_KEY_ERRORDECS");
                            thirdCallback.onLoginResult(false, errorCode, errorMsg, null, null);
                        }
                    }
                }
            }, null);
            thirdLogin = twitterLogin;
        }else if (loginType == 13) {
            // The branch for type 13 needs a non-empty AppSignature.signKey, which is passed to
            // loginPrepare as a one-element array. When the key is empty it fails with "-1" before
            // the provider is fetched.
            if (TextUtils.isEmpty(AppSignature.signKey)) {
                thirdCallback.onLoginResult (false, "-1", "channelId is empty", null, null);
                return;
            }
            String channelId[] = {AppSignature.signKey};
            lineLogin = ThirdLoginManager.getInstance().getLineLogin();

            Log.e("__MY_LOG__", "lineLoginTool= 1");
            if(lineLogin == null){
                thirdCallback.onLoginResult (false, ErrorCode.TLE_INIT_FAIL.getErrorCodeS(), ErrorCode.TLE_INIT_FAIL.getDecsString(), null, null);
                return;
            }
            Log.e("__MY_LOG__", "lineLoginTool= 2");
            lineLogin.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean flag, String userId,
                                        String token, HashMap<String, Object> map) {

                    if (flag) {
                        thirdCallback.onLoginResult(flag, "SUCCEEDED", "SUCCEEDED", userId, token);
                    } else {

                        if (map == null) {
                            thirdCallback.onLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }else{
                            String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                            String errorMsg = "" + map.get("EXT_KEY_ERRORDECS");
                            thirdCallback.onLoginResult(false, errorCode, errorMsg, null, null);
                        }

                    }
                }
            }, channelId);
            Log.e("__MY_LOG__", "lineLoginTool= 3");
            // This branch starts the login itself and returns, so it never reaches the shared
            // start-up code at the end.
            lineLogin.autoMaticallLogin(activity);
            Log.e("__MY_LOG__", "lineLoginTool= 4");
            return;
        }

        // An unrecognised loginType leaves thirdLogin null, and the method returns without calling
        // thirdCallback.
        if (thirdLogin == null) {
            return;
        }
        // Starts the provider's login for the chosen branch. The result reaches thirdCallback
        // through the listener registered by loginPrepare.
        thirdLogin.autoMaticallLogin(activity);
    }

    /**
     * Runs SdkInitializer.initialize in the background behind a loading dialog that is always
     * shown and can be cancelled. It reports through callback.call with "true" and the success
     * code, or "false" with the failure code and description.
     */
    public synchronized void initSdk(final Activity activity, final ICallback callback) {

        initTask = new BackgroundTask<InitResult>() {
            boolean ignoreResult = false;

            @Override
            protected InitResult request() {
                return SdkInitializer.initialize(activity);
            }

            @Override
            protected void onResult(InitResult result) {
                DialogHelper.dismissDialog(loadingDialog);
                if (ignoreResult) {
                    return;
                }
                // A null InitResult produces no callback, so callers get no answer in that case.
                if (result != null) {

                    if (result.code == InitResult.INIT_SUCCEEDED) {
                        callback.call(true, "" + InitResult.INIT_SUCCEEDED, InitResult.INIT_SUCCEEDED_DESC);
                    } else {
                        callback.call(false, "" + result.code, result.desc);
                    }
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                if (loadingDialog != null) {
                    DialogHelper.dismissDialog(loadingDialog);
                    loadingDialog = null;
                }
            }
        };

        if (loadingDialog != null) {
            DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = null;
        }

        // Unlike the login starters there is no showDialog flag: the dialog always appears, and
        // cancelling it reports "-2"/"USER_QUIT".
        loadingDialog = DialogHelper.showDialog(activity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                initTask.setCancelled(true);
                callback.call(false, "-2", "USER_QUIT");
            }
        });

        initTask.execute();

    }

    /**
     * Same decision as loginByType, but starts from the first stored account instead of looking
     * one up by id. With none it creates a guest; with valid credentials it logs in as type 1;
     * otherwise it reports -3.
     */
    public synchronized void loginSavedAccount(final Activity activity, final ILoginCallback callback) {
        AccountInfo accountInfo = GuestAccountStore.getFirstDbAccount(activity);

        if (accountInfo == null) {
            loginInternal(activity, false, false, callback, true);
        } else if (accountInfo != null && (InputValidator.RESULT_OK == InputValidator.validateUsernameRequired(accountInfo.username, activity) || InputValidator.RESULT_OK == InputValidator.validateUsername(accountInfo.username, activity)) && (InputValidator.RESULT_OK == InputValidator.validatePassword(accountInfo.password, activity))) {
            loginAccount(activity, accountInfo.username, accountInfo.password, false, 1,callback, false, false);
        } else {
            Log.e("LoginUtils", "can't find account!!");
            callback.callback(-3, "SDK_LOGIN_FAILED", null);
        }
    }

    /**
     * Finds the cached entry whose id equals accountId and logs in with its stored username and
     * password as type 1. The cache is filled only by a successful operateThirdBind. When there is
     * no match, a null id, an empty cache or an exception from starting the login, it reports -3.
     * For example, with cached ids "a" and "b", passing "c" reports -3.
     */
    public synchronized void loginByAccountId(final Activity activity, final String accountId, final ILoginCallback callback) {

        AccountEntry accountEntry = null;

        if(accountId != null){
            if(accountList != null && accountList.size() > 0){
                for(AccountEntry account : accountList){
                    // The first matching entry wins; later duplicates are ignored.
                    if(account.getAccountId().equals(accountId)){
                        accountEntry = account;
                        break;
                    }
                }
            }
        }

        if(accountEntry != null){
            try{
                loginAccount(activity, accountEntry.getUsername(), accountEntry.getPassword(), false,1, callback, false, false);
                return;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // The failure callback is wrapped so that an exception thrown by caller code is printed
        // rather than passed up.
        try{
            callback.callback(-3, "SDK_LOGIN_FAILED", null);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends username and password through LoginApi.doAdSplashPic2 in the background. No dialog is
     * shown, and the response is not passed to any callback.
     */
    public synchronized void queryAccount(final Activity activity, final String username, final String password) {
        BackgroundTask<CommonResponse> queryAccountTask = new BackgroundTask<CommonResponse>() {
            @Override
            protected CommonResponse request() {
                return LoginApi.getInstance(activity).doAdSplashPic2(username, password);
            }

            @Override
            protected void onResult(CommonResponse result) {
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {

            }
        };
        queryAccountTask.execute();
    }

    /**
     * Logs in with username and password as the given loginType. Type 1 is handled as a guest:
     * credentials are saved locally, through saveAccountDbOnly when updateOnly is set and
     * saveAccount otherwise. Other types store only the account name. On failure, showLoginPage
     * opens the default login screen instead of calling the callback.
     */
    public synchronized void loginAccount(final Activity activity, final String username, final String password, final boolean showLoginPage,final int loginType, final ILoginCallback callback, boolean showDialog, final boolean updateOnly) {
        accountLoginTask = new BackgroundTask<LoginResponse>() {
            // Per-task value placed in the LoginResult. It is 0 for guests and the server's
            // accountType otherwise.
            int accountType = 0;

            @Override
            protected LoginResponse request() {
                return LoginApi.getInstance(activity).doUserLogin2(username, password, loginType);
            }

            @Override
            protected void onResult(LoginResponse result) {
                DialogHelper.dismissDialog(loadingDialog);
                accountType = 0;
                Application app = activity.getApplication();
                // Message used for any failure when the server sends no message of its own.
                String message = "SDK_INIT_FAILED";
                int code;
                if (result != null) {
                    code = result.code;
                    if (code == 0) {
                        // guest accounts are stored locally, others only keep the account name
                        if (loginType == 1) {
                            if (updateOnly) {
                                GuestAccountStore.saveAccountDbOnly(app, username, password, DeviceInfo.getDeviceNumber(app), result.payload.userId);
                            } else {
                                GuestAccountStore.saveAccount(app, username, password, DeviceInfo.getDeviceNumber(app), result.payload.userId);
                            }
                            accountType = 0;
                        } else {
                            // Non-guest logins keep the server's account type and save only the
                            // name, matching getLastAccount, which reads the name and leaves the
                            // password empty.
                            accountType = result.payload.accountType;
                            AccountUtil.setAccountName(app, username);
                        }

                        // Records the login type so that getLastAccount can later pick the right
                        // storage to read.
                        AccountUtil.setLoginType(app, loginType);

                        // Falls back to the device number when the device id is null or empty.
                        String model = DeviceInfo.getDeviceId(app);
                        if (model == null
                                || "".equals(model)) {
                            model = "" + DeviceInfo.getDeviceNumber(app);
                        }

                        // Server flags are turned into booleans by comparing each with 1. For
                        // example, bound 1 gives isThirdPartyBinded true, and any other value
                        // gives false. The google flag is converted the same way inline.
                        boolean isNewUser = (result.payload.flags.firstLogin == 1);
                        boolean isThirdPartyBinded = (result.payload.flags.bound == 1);
                        LoginResult loginResult = new LoginResult(model, DeviceInfo.getDeviceModel(app),
                                DeviceInfo.getDeviceToken(app), accountType, result.payload.userType, result.payload.userId, result.payload.sessionToken, isThirdPartyBinded, result.payload.flags.google == 1);
                        loginResult.loginType = loginType;
                        // The callback runs before the guest record is saved and orders are
                        // synced, so caller code runs first.
                        callback.callback(0, "SUCCEEDED", loginResult);

                        if (loginType == 1) {
                            GuestAccountStore.saveNewGuestAccount(activity, username, password, result.payload.userId);
                        }

                        // Order sync follows every successful login here, as it does in
                        // loginInternal.
                        Utils.syncOrders(activity);
                        return;
                    }
                    if (result.message != null && !"".equals(result.message)) {
                        message = result.message;
                    }
                } else {
                    // A null response is reported as -3 with the default message.
                    code = -3;
                }
                // fall back to the login page when requested
                if (showLoginPage) {
                    LoginActivity.startDefaultLogin(activity, true, callback, false);
                } else {
                    callback.callback(code, message, null);
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                if (loadingDialog != null) {
                    DialogHelper.dismissDialog(loadingDialog);
                    loadingDialog = null;
                }
            }
        };

        // Clears any dialog from an earlier task before the optional new one is shown.
        if (loadingDialog != null) {
            DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = null;
        }

        if (showDialog) {
            loadingDialog = DialogHelper.showDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Marks the task cancelled and reports -2 at once.
                    accountLoginTask.setCancelled(true);
                    callback.callback(-2, "USER_QUIT", null);
                }
            });
        }
        // Started last, so the cancel listener already refers to this call's task.
        accountLoginTask.execute();
    }


    /**
     * Asks LoginApi.doOneKeyGame2 for a new guest account. Success needs code 0 and a non-empty
     * username and password. The account is then saved through GuestAccountStore, the login type
     * is recorded as 1, and a LoginResult with account type 1 is reported before orders sync.
     * updateOnly chooses saveAccountDbOnly over saveAccount.
     */
    public synchronized void loginInternal(final Activity activity, final boolean showLoginPage, boolean showDialog, final ILoginCallback callback, final boolean updateOnly) {
        loginTask = new BackgroundTask<AccountLoginResult>() {
            @Override
            protected AccountLoginResult request() {
                return LoginApi.getInstance(activity).doOneKeyGame2();
            }

            @Override
            protected void onResult(AccountLoginResult result) {
                DialogHelper.dismissDialog(loadingDialog);
                Application app = activity.getApplication();
                String message = "SDK_LOGIN_FAILED";
                if (result != null && result.code == 0) {
                    if (result.detail.username != null && !"".equals(result.detail.username)
                            && result.detail.password != null && !"".equals(result.detail.password)) {
                        if (updateOnly) {
                            GuestAccountStore.saveAccountDbOnly(app, result.detail.username, result.detail.password, DeviceInfo.getDeviceNumber(app), result.detail.lastLoginTime);
                        } else {
                            GuestAccountStore.saveAccount(app, result.detail.username, result.detail.password, DeviceInfo.getDeviceNumber(app), result.detail.lastLoginTime);
                        }
                        // Also saved through saveNewGuestAccount, whichever save path updateOnly
                        // chose.
                        GuestAccountStore.saveNewGuestAccount(app, result.detail.username, result.detail.password, result.detail.lastLoginTime);

                        String model = DeviceInfo.getDeviceId(app);
                        if (model == null
                                || "".equals(model)) {
                            model = "" + DeviceInfo.getDeviceNumber(app);
                        }

                        // Built with the username in the second position and account type 1,
                        // unlike loginAccount, which passes the device model and the server's
                        // type.
                        LoginResult loginResult = new LoginResult(model, result.detail.username,
                                DeviceInfo.getDeviceToken(app), 1, result.detail.userId, result.detail.lastLoginTime,
                                result.detail.sessionToken, false, false);
                        loginResult.loginType = 1;
                        AccountUtil.setLoginType(app, 1);
                        callback.callback(0, "SUCCEEDED", loginResult);

                        Utils.syncOrders(activity);
                        return;
                    }
                    // Reached only when code is 0 but a credential is missing. The server message
                    // replaces the default, and without a login page the server code is reported
                    // with no LoginResult.
                    if (result.message != null && !result.message.equals("")) {
                        message = result.message;
                    }
                    if (!showLoginPage) {
                        callback.callback(result.code, message, null);
                        return;
                    }
                }
                // A null response or a non-zero code lands here. It either opens the default login
                // page or reports -3 with "SDK_LOGIN_FAILED".
                if (showLoginPage) {
                    LoginActivity.startDefaultLogin(activity, true, callback, false);
                } else {
                    callback.callback(-3, message, null);
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                if (loadingDialog != null) {
                    DialogHelper.dismissDialog(loadingDialog);
                    loadingDialog = null;
                }
            }
        };

        if (loadingDialog != null) {
            loadingDialog = null;
        }

        if (showDialog) {
            loadingDialog = DialogHelper.showDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginTask.setCancelled(true);
                    callback.callback(-2, "USER_QUIT", null);
                }
            });
        }

        loginTask.execute();
    }

    /**
     * Runs initialization on a new plain thread with the Application context, so the callback runs
     * on that worker thread rather than the UI thread. Nothing is reported when the result or the
     * callback is null, and exceptions thrown by the callback are swallowed. Synchronization
     * covers only starting the thread.
     */
    public synchronized void initAsync(final Application application, final ICallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InitResult result = SdkInitializer.initialize(application);
                try {
                    if (result != null && callback != null) {
                        if (result.code == InitResult.INIT_SUCCEEDED) {
                            callback.call(true, "" + InitResult.INIT_SUCCEEDED, InitResult.INIT_SUCCEEDED_DESC);
                        } else {
                            callback.call(false, "" + result.code, result.desc);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Uses the stored guest account if there is one. Otherwise it creates a new guest with
     * updateOnly false, so loginInternal saves through saveAccount rather than saveAccountDbOnly.
     */
    public void loginLastAccount(final Activity activity, final ILoginCallback callback) {
        GuestAccountStore.GuestAccount guestAccount = GuestAccountStore.getGuestAccount(activity);
        if (guestAccount == null) {
            loginInternal(activity, false, false, callback, false);
        } else {
            loginAccount(activity, guestAccount.username, guestAccount.password, false,1,  callback, false, false);
        }
    }

    /**
     * When the instance is finalized, dismisses the dialog, marks every task still referenced as
     * cancelled and clears the references before handing over to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        if (loadingDialog != null) {
            DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = null;
        }
        if (loginTask != null) {
            loginTask.setCancelled(true);
            loginTask = null;
        }

        if (bindTask != null) {
            bindTask.setCancelled(true);
            bindTask = null;
        }

        if (initTask != null) {
            initTask.setCancelled(true);
            initTask = null;
        }
        if (accountLoginTask != null) {
            accountLoginTask.setCancelled(true);
            accountLoginTask = null;
        }
        super.finalize();
    }

}
