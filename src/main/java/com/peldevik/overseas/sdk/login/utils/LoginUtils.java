/*
 * Runs the SDK's sign-in flows: automatic login with a stored or guest account, one-key
 * registration, direct account login, plug-in third-party login, and binding or unbinding
 * third-party identities. Each network flow builds an SdkAsyncTask whose doInBackground calls Req
 * and whose onPostExecute saves the account, bind flags and last login type through AccountHelper,
 * Session and SdkBaseInfo. Callers then get code 0 on success, -2 with "USER_QUIT" when they
 * cancel the waiting dialog, or the server's or a fallback error code. All flows share one waiting
 * dialog field, and starting a new flow replaces it. thirdBindCmge fills accountList, and
 * loginWithUserId later searches that list.
 */
package com.peldevik.overseas.sdk.login.utils;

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
import com.peldevik.overseas.sdk.SDK;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.JsonUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.DialogView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.entity.UserAccountInfoEntity;
import com.peldevik.overseas.sdk.login.results.OneKeyGameResult;
import com.peldevik.overseas.sdk.login.results.ThirdBindUseridsResult;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.views.OneKeyLoginView;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.Pay;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.payment.thirdpay.ThirdPayUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ErrorCode;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.PayType;
import com.jtly.jtlyanalytics.Reporter;
import com.jtly.jtlyanalytics.data.model.event.CallbackEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lazily created singleton. Its fields carry state between calls: the shared dialog, the latest
 * task of each kind, the latest login tool per type, and the account list from the last bind
 * query.
 */
public class LoginUtils {

    /**
     * Boolean key written under LOGIN_STATE by startLogin after a successful login of type 4 or
     * 10.
     */
    private static final String FACEBOOK_LOGIN_STATE = "facebook_login_state";
    /**
     * SharedPreferences file name, used both for the tourist user id and for the
     * FACEBOOK_LOGIN_STATE flag.
     */
    private static final String LOGIN_STATE = "ThirdLoginState";
    /**
     * operateType values for thirdBindCmge: 1 reads the accounts bound to an identity, 2 binds, 3
     * unbinds; any value other than 1 or 3 takes the bind request path.
     */
    public static final int OPERATYPE_BINDTHIRD = 2;
    public static final int OPERATYPE_GETBINDINFO = 1;
    public static final int OPERATYPE_UNBINDTHIRD = 3;
    /**
     * Key under LOGIN_STATE that getUserIdfromSp and saveUserIdToSp read and write.
     */
    private static final String TOURIST_USERID = "tourist_userid";
    private static final String TOURIST_USERID_CACHE_PATH = "/Android/data/code/";
    private static LoginUtils instance = null;
    /**
     * Set by every thirdBindCmge call. Its background task reads user_password from it when
     * binding, so it must be non-null for operateType 2.
     */
    private Account account;
    /**
     * Single waiting dialog shared by login, loginInit, oneKeyLogin, oneKeyLoginForSEA and
     * thirdBindCmge. Each task's onPostExecute dismisses whatever this field holds at that moment.
     */
    private Dialog dialog;
    /**
     * Fetched again on every dochargeResult call. It may be null, so it is checked before
     * consuming.
     */
    private ICmgeThirdPay qooPay;
    /**
     * The latest tool obtained by thirdLogin for each login type. Each field is overwritten every
     * time its type is requested.
     */
    private ICmgeThirdLogin fbLoginTool = null;
    private ICmgeThirdLogin gsLoginTool = null;
    private ICmgeThirdLogin vkLoginTool = null;
    private ICmgeThirdLogin twLoginTool = null;
    private ICmgeThirdLogin lineLoginTool = null;
    private ICmgeThirdLogin hwLoginTool = null;
    private ICmgeThirdLogin gsWebLoginTool = null;
    private ICmgeThirdLogin vivoLoginTool = null;
    private ICmgeThirdLogin qooLoginTool = null;
    /**
     * Latest task of each kind, kept in fields so the dialog cancel listeners and finalize can
     * cancel them. A new call of the same kind overwrites the previous reference.
     */
    private SdkAsyncTask<ThirdBindUseridsResult> thirdBindCmge = null;
    private SdkAsyncTask<OneKeyGameResult> onekeySyncTask = null;
    private SdkAsyncTask<InitResult> initAsyncTask = null;
    private SdkAsyncTask<UserLoginResult> loginSyncTask = null;
    /**
     * Rebuilt from accountList only after a successful operateType 1 query, and handed to the
     * caller's callback.
     */
    private List<String> userIdList = new ArrayList<>();
    /**
     * Replaced after every successful bind or bind-info query, but not after an unbind.
     * loginWithUserId looks up user ids here, so it is empty until such a query has succeeded.
     */
    private List<UserAccountInfoEntity> accountList = new ArrayList<>();


    /**
     * Private so the only way in is getInstance.
     */
    private LoginUtils() {
    }

    /**
     * Handles a pay result that the type-23 login tool forwards. It copies the plug-in's map into
     * a ChargeResult, reports it to the server on a background thread, and asks the pay plug-in to
     * consume the purchase only when the server answers with resultCode 0.
     */
    private void dochargeResult(final Activity activity, boolean isSuccess,
                                int paymentId, final String desc, final HashMap<String, Object> map) {
        qooPay = ThirdPayUtils.getInstance().getICmgeThirdPay(PayType.QOO_PAY_UTIL, null);
        final Pay pay = new Pay();
        final ChargeResult chargeResult = new ChargeResult();
        chargeResult.setDesc(desc);
        // String concatenation turns the flag into "true" or "false".
        chargeResult.setResultCode(isSuccess + "");
        chargeResult.setPaymentId(paymentId);
        // The casts assume the map holds a String under cpOrderId, currency and purchase_id and an
        // Integer under amount. A ClassCastException is caught and printed, so fields after the
        // failing one stay unset while the report is still sent.
        try {
            if (map != null) {
                chargeResult.setOrderId((String) map.get("cpOrderId"));
                chargeResult.setCurrency((String) map.get("currency"));
                chargeResult.setMoney((Integer) map.get("amount"));
                chargeResult.setThirdOrderId((String) map.get("purchase_id"));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A plain thread keeps the network call off the caller's thread. It is not tied to the
        // activity and cannot be cancelled by the task fields.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Result result = null;
                // pay is a freshly built Pay with nothing set on it; only chargeResult carries
                // data.
                String doChargeResultMsg = Req.getInstance(activity).dochargeResult(pay,
                        chargeResult);
                // A null or unparseable response yields null here, so the purchase is not
                // consumed.
                result = (Result) JsonUtil.parseJSonObjectNotShortName(Result.class, doChargeResultMsg);
                if (result != null && result.resultCode == 0) {
                    Logger.d("dochargeResult(), status: " + result.resultCode);
                    if (null != qooPay) {
                        // The original plug-in map is passed back unchanged, so the plug-in can
                        // identify which purchase to consume.
                        qooPay.channelConsume(map);
                    }
                }
            }
        }.start();
    }

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized LoginUtils getInstance() {
        if (instance == null) {
            instance = new LoginUtils();
        }

        return instance;
    }

    /**
     * Reads the tourist user id stored under TOURIST_USERID in the LOGIN_STATE preferences file.
     */
    public static String getUserIdfromSp(Activity activity) {
        return SharedPreferencesUtil.getStringValueFormXML(activity, LOGIN_STATE, TOURIST_USERID);
    }

    /**
     * Overwrites any earlier tourist user id under the same key.
     */
    public static void saveUserIdToSp(Activity activity, String userId) {
        SharedPreferencesUtil.saveValueToXML(activity, LOGIN_STATE, TOURIST_USERID, userId);
    }


    /**
     * @param isSuccess 第三方登录是否成功
     */
    public interface IThirdLoginResult {
        public void thirdLoginResult(boolean isSuccess, String errorCode, String errorDesc, String openId, String businessId);
    }


    /**
     * Normalizes loginResult.loginType for startLogin: types 4 and 10 both become 4, and 6 stays
     * 6. For example, type 10 comes out as 4. Any other type leaves the field as the LoginResult
     * constructor set it.
     */
    private void setLoginType(LoginResult loginResult, int loginType) {
        switch (loginType) {
            case 4:
            case 10:
                loginResult.loginType = 4;
                break;
            case 6:
                loginResult.loginType = 6;
                break;
        }
    }

    /**
     * 使用数据库中的账号自动登录，没有账号时一键注册登录
     */

    public synchronized void autoCommonAccountLogin(final Activity activity, final ILoginCallback callback) {
        // Reads only the database, unlike AccountHelper.initAccount, which hasAccoutLogin uses.
        Account account = AccountHelper.initAccountOnlyFromDataBase(activity);

        if (null == account) {
            oneKeyLogin(activity, false, false, callback, true);
            return;
        }

        if (account != null) {
            String isPhoneRange = Checker.IS_OK;
            String isEmailRange = Checker.IS_OK;

            // The name is rejected only when neither checkUsername nor checkEmailName returns
            // Checker.IS_OK, so a name that passes either check continues.
            if (isPhoneRange != Checker.checkUsername(account.user_name, activity)
                    && isEmailRange != Checker.checkEmailName(account.user_name, activity)) {
                Log.e("LoginUtils", "can't find account!!");
                callback.callback(-3, "SDK_LOGIN_FAILED", null);
                return;

            }
            String password = Checker.IS_OK;
            // A password whose check does not return Checker.IS_OK skips this block and reaches
            // the failure callback below.
            if (password == Checker.checkPassword(account.user_password, activity)) {
                // Type 1 login with no dialog and no fallback to LoginActivity; credentials are
                // saved through AccountHelper.updateAccount on success.
                login(activity, account.user_name, account.user_password, false, 1, callback, false, false);
                return;

            }
        }


        Log.e("LoginUtils", "can't find account!!");
        callback.callback(-3, "SDK_LOGIN_FAILED", null);

    }

    /**
     * 根据用户 userid 查询帐户信息
     */
    public synchronized void autoCommonAccountLoginByUserId(final Activity activity, int userid, final ILoginCallback callback) {
        Account account = AccountHelper.getAccountByUserid(activity, userid);

        if (null == account) {
            oneKeyLogin(activity, false, false, callback, true);
            return;
        }

        if (account != null) {
            String isPhoneRange = Checker.IS_OK;
            String isEmailRange = Checker.IS_OK;

            if (isPhoneRange != Checker.checkUsername(account.user_name, activity)
                    && isEmailRange != Checker.checkEmailName(account.user_name, activity)) {
                Log.e("LoginUtils", "can't find account!!");
                callback.callback(-3, "SDK_LOGIN_FAILED", null);
                return;

            }
            String password = Checker.IS_OK;
            if (password == Checker.checkPassword(account.user_password, activity)) {
                login(activity, account.user_name, account.user_password, false, 1, callback, false, false);
                return;

            }
        }
        Log.e("LoginUtils", "can't find account!!");
        callback.callback(-3, "SDK_LOGIN_FAILED", null);
    }

    /**
     * No guest account means a one-key registration whose credentials go through
     * AccountHelper.updateAccount (isOnlyUpataInDatabase false). Otherwise the stored guest
     * credentials are logged in as type 1. Neither path shows a dialog or opens LoginActivity.
     */
    public void guestLoginForApi(final Activity activity, final ILoginCallback callback) {
        final AccountHelper.Local_Account account = AccountHelper.getGuestAccount(activity);
        if (account == null) {
            oneKeyLogin(activity, false, false, callback, false);
        } else {
            login(activity, account.username, account.password, false, 1, callback, false, false);
        }
    }

    /**
     * Dismisses the shared dialog and cancels any task still referenced, if the instance is ever
     * finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        if (dialog != null) {
            DialogView.cancelDialog(dialog);
            dialog = null;
        }

        if (onekeySyncTask != null) {
            onekeySyncTask.cancel(true);
            onekeySyncTask = null;
        }

        if (thirdBindCmge != null) {
            thirdBindCmge.cancel(true);
            thirdBindCmge = null;
        }

        if (initAsyncTask != null) {
            initAsyncTask.cancel(true);
            initAsyncTask = null;
        }

        if (loginSyncTask != null) {
            loginSyncTask.cancel(true);
            loginSyncTask = null;
        }

        super.finalize();
    }

    /**
     * 判断是否登陆过，若有账号登陆过，返回Account，没有登陆过，返回null
     */
    public Account hasAccoutLogin(Activity activity) {
        int loginType = SdkBaseInfo.getLastLoginType(activity);
        if (loginType > 0) {
            String name = "";
            String sessionKey = "";
            if (loginType == 1) {
                Account account = AccountHelper.initAccount(activity);
                // Both name and password must be non-empty; otherwise name stays "" and the method
                // returns null.
                if (null != account && !account.user_name.equals("") && !account.user_password.equals("")) {
                    name = account.user_name;
                    sessionKey = account.user_password;
                }
            } else {
                name = SdkBaseInfo.getLastThirdUid(activity);
                if (null != name && !name.equals("")) {
                    sessionKey = "";
                }
            }

            if (null != name && !name.equals("")) {
                return new Account(name, sessionKey, 0, loginType);
            }
        }

        return null;
    }

    /**
     * SDK.init runs on a new plain thread, so the callback is invoked on that thread, not the main
     * thread. A null result or null callback produces no call, and exceptions thrown by the
     * callback are swallowed.
     */
    public synchronized void initInApplication(final Application application, final ICallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InitResult result = SDK.init(application);
                try {
                    if (null != result && null != callback) {
                        if (result.code == InitResult.INIT_SUCCEEDED) {
                            callback.call(true, InitResult.INIT_SUCCEEDED + "", InitResult.INIT_SUCCEEDED_DESC);
                        } else {
                            callback.call(false, result.code + "", result.desc);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Logs in with the server through Req.doUserLogin. loginType 1 is the account-and-password
     * path that stores credentials locally; other types record the username as the last
     * third-party uid. openAccountOnError opens LoginActivity instead of reporting the failure.
     * isOnlyUpataInDatabase picks updateAccountOnlyToDataBase over updateAccount.
     */
    public synchronized void login(final Activity activity, final String username, final String password,
                                          final boolean openAccountOnError, final int loginType, final ILoginCallback callback, boolean showDialog,
                                          final boolean isOnlyUpataInDatabase) {
        // Stored in the field before the dialog is created, because the cancel listener reads
        // loginSyncTask when the user cancels.
        loginSyncTask = new SdkAsyncTask<UserLoginResult>() {
            int isNewUser = 0;

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                // Clears the shared dialog after a cancel, so a later flow does not dismiss a
                // dialog that is already gone.
                if (null != dialog) {
                    DialogView.cancelDialog(dialog);
                    dialog = null;
                }
            }

            @Override
            protected UserLoginResult doInBackground() {
                // Runs off the main thread; a null return means no usable server reply.
                return Req.getInstance(activity).doUserLogin(username, password, loginType);
            }

            @Override
            protected void onPostExecute(UserLoginResult result) {
                // Runs before any branch, so the dialog closes whether the login succeeds or
                // fails. When showDialog was false, the field is null or holds another flow's
                // dialog.
                DialogView.cancelDialog(dialog);
                isNewUser = 0;
                // Fallbacks used when result is null: the caller gets -3 with "SDK_INIT_FAILED".
                String info = "SDK_INIT_FAILED";
                int errorCode = -3;
                Application application = activity.getApplication();

                if (null != result) {
                    if (result.resultCode == 0) {
                        // Only type 1 stores credentials, together with the server timestamp; it
                        // always reports isNewUser 0. Other types take isNewUser from
                        // firstThirdLogin.
                        if (loginType == 1) {
                            if (isOnlyUpataInDatabase) {
                                AccountHelper.updateAccountOnlyToDataBase(application, username,
                                        password, Session.getUserId(application),
                                        result.UserLoginResp.timestamp);
                            } else {
                                AccountHelper.updateAccount(application, username,
                                        password, Session.getUserId(application),
                                        result.UserLoginResp.timestamp);
                            }
                            isNewUser = 0;
                        } else {
                            isNewUser = result.UserLoginResp.firstThirdLogin;
                            SdkBaseInfo.saveLastThirdUid(application, username);
                        }

                        SdkBaseInfo.putAccountType(application, result.UserLoginResp.accountType);
                        SdkBaseInfo.putLastLoginType(application, loginType);
                        // Prefers the ZZ user id and falls back to the numeric Session user id as
                        // a string. For example, an empty ZZ id and user id 12345 give "12345".
                        String userId = Session.getZZUserId(application);
                        if (null == userId || "".equals(userId)) {
                            userId = Session.getUserId(application) + "";
                        }

                        // A bind flag counts as bound only when its value is exactly 1. Storing
                        // the flags in Session lets later code check the bindings without another
                        // request.
                        boolean isGoogleBind = result.UserLoginResp.thirdBand.googel == 1;
                        boolean isFacebookBind = result.UserLoginResp.thirdBand.facekook == 1;
                        boolean isLineBind = result.UserLoginResp.thirdBand.line == 1;
                        Session.setIsLineBind(activity, isLineBind);
                        Session.setIsGoogleBind(activity, isGoogleBind);
                        Session.setIsFaceBookBind(activity,isFacebookBind);

                        boolean isVivoBind = result.UserLoginResp.thirdBand.vivo == 1;
                        Session.setIsVivoBind(activity, isVivoBind);
                        LoginResult loginResult = new LoginResult(userId, Session.getUserAccount(application),
                                Session.isVIP(application),
                                isNewUser, result.UserLoginResp.supportSmsPrices, result.UserLoginResp.timestamp, result.UserLoginResp.sign, isFacebookBind, isGoogleBind);
                        // Overrides whatever type the constructor set with the caller's raw
                        // loginType; login does not normalize through setLoginType.
                        loginResult.loginType = loginType;
                        loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1);
                        // Only a type-1 account bound to none of the three checked identities is
                        // recorded as the guest account, which guestLoginForApi can later reuse.
                        if (loginType == 1) {
                            if (!isFacebookBind && !isGoogleBind && !isLineBind) {
                                AccountHelper.saveGuestAccount(activity, username, password, result.UserLoginResp.timestamp);
                            }
                        }
                        // The caller is answered before Utils.syncOrders starts, and return keeps
                        // the failure handling below from running.
                        callback.callback(0,
                                "SUCCEEDED", loginResult);
                        Utils.syncOrders(activity);
                        return;
                    } else {
                        // Keeps the server's code. The description replaces the fallback only when
                        // it is non-empty, so a blank description still reports "SDK_INIT_FAILED".
                        errorCode = result.resultCode;
                        if (result.resultDesc != null && !"".equals(result.resultDesc)) {
                            info = result.resultDesc;
                        }
                    }
                }

                // The fallback is reached for a null result or any non-zero code.
                if (openAccountOnError) {
                    LoginActivity.start(activity, true, callback, false);
                } else {
                    callback.callback(errorCode, info, null);
                }
            }
        };

        // Closes any dialog left by an earlier flow, so at most one waiting dialog is tracked.
        if (dialog != null) {
            DialogView.cancelDialog(dialog);
            dialog = null;
        }

        if (showDialog) {
            // Cancelling the dialog cancels the task, which runs onCancelled instead of
            // onPostExecute. The caller then gets -2 with "USER_QUIT" and no login result.
            dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginSyncTask.cancel(true);
                    callback.callback(-2,
                            "USER_QUIT", null);
                }
            });
        }

        loginSyncTask.execute();
    }

    /**
     * Runs SDK.init in an SdkAsyncTask behind a waiting dialog that is always shown. Success calls
     * back with true and InitResult.INIT_SUCCEEDED's code and description; failure passes the
     * result's own code and desc. A null result closes the dialog without calling back.
     */
    public synchronized void loginInit(final Activity activity, final ICallback callback) {

        initAsyncTask = new SdkAsyncTask<InitResult>() {
            boolean isCancelled = false;

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                if (null != dialog) {
                    DialogView.cancelDialog(dialog);
                    dialog = null;
                }
            }

            @Override
            protected InitResult doInBackground() {
                return SDK.init(activity);
            }

            @Override
            protected void onPostExecute(InitResult result) {
                DialogView.cancelDialog(dialog);
                if (isCancelled) {
                    return;
                }
                if (null != result) {
                    if (result.code == InitResult.INIT_SUCCEEDED) {
                        callback.call(true, InitResult.INIT_SUCCEEDED + "", InitResult.INIT_SUCCEEDED_DESC);
                    } else {
                        callback.call(false, result.code + "", result.desc);
                    }
                }
            }
        };

        if (null != dialog) {
            DialogView.cancelDialog(dialog);
            dialog = null;
        }

        // Unlike login, this flow has no showDialog switch; cancelling reports false with "-2" and
        // "USER_QUIT".
        dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                initAsyncTask.cancel(true);
                callback.call(false, "-2", "USER_QUIT");
            }
        });

        initAsyncTask.execute();
    }

    /**
     * 根据用户 userid 查询帐户，登录 userid
     */
    public synchronized void loginWithUserId(Activity activity, String userid, ILoginCallback callback) {
        UserAccountInfoEntity userAccountInfoEntity = null;
        if (null != userid && null != accountList && accountList.size() > 0) {
            for (UserAccountInfoEntity info : accountList) {
                if (info.getUserId().equals(userid)) {
                    userAccountInfoEntity = info;
                    break;
                }
            }

            if (null != userAccountInfoEntity) {
                // Only exceptions thrown while starting the login are caught. After one, control
                // falls through to the failure callback.
                try {
                    login(activity, userAccountInfoEntity.getUserAccount(), userAccountInfoEntity.getUserPassword(),
                            false, 1, callback, false, false);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Exceptions thrown by the caller's callback are caught and printed, so they do not reach
        // the caller of this method.
        try {

            callback.callback(-3, "SDK_LOGIN_FAILED",
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create a generated account through Req.doOneKeyGame. On success it stores
     * the returned credentials, records them as the guest account, and reports a LoginResult with
     * isNewUser 1, login type 1 and both bind flags false.
     */
    public synchronized void oneKeyLogin(final Activity activity, final boolean openAccountOnError,
                                                boolean showDialog, final ILoginCallback callback,
                                                final boolean isOnlyUpataInDatabase) {

        onekeySyncTask = new SdkAsyncTask<OneKeyGameResult>() {
            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                if (null != dialog) {
                    DialogView.cancelDialog(dialog);
                    dialog = null;
                }
            }

            @Override
            protected OneKeyGameResult doInBackground() {
                return Req.getInstance(activity).doOneKeyGame();
            }

            @Override
            protected void onPostExecute(OneKeyGameResult result) {
                DialogView.cancelDialog(dialog);
                Application application = activity.getApplication();

                String info = "SDK_LOGIN_FAILED";
                // Success needs code 0 and a non-empty account and password. A code-0 reply
                // missing either one falls through to the description handling.
                if (null != result && result.resultCode == 0) {
                    if (null != result.OneKeyGameResp.userAccount && !"".equals(result.OneKeyGameResp.userAccount) &&
                            null != result.OneKeyGameResp.password && !"".equals(result.OneKeyGameResp.password)) {

                        // Same storage switch as in login: true writes only to the database, false
                        // goes through updateAccount.
                        if (isOnlyUpataInDatabase) {
                            AccountHelper.updateAccountOnlyToDataBase(application,
                                    result.OneKeyGameResp.userAccount,
                                    result.OneKeyGameResp.password,
                                    Session.getUserId(application),
                                    result.OneKeyGameResp.timestamp);
                        } else {
                            AccountHelper.updateAccount(application,
                                    result.OneKeyGameResp.userAccount,
                                    result.OneKeyGameResp.password,
                                    Session.getUserId(application),
                                    result.OneKeyGameResp.timestamp);
                        }
                        // Unlike login, this always records the guest account, because a freshly
                        // generated account has no bindings yet.
                        AccountHelper.saveGuestAccount(application, result.OneKeyGameResp.userAccount,
                                result.OneKeyGameResp.password, result.OneKeyGameResp.timestamp);
                        // Same id choice as in login: the ZZ user id, or else the numeric user id
                        // as a string.
                        String userId = Session.getZZUserId(application);
                        if (null == userId || "".equals(userId)) {
                            userId = Session.getUserId(application) + "";
                        }

                        LoginResult loginResult = new LoginResult(userId,
                                result.OneKeyGameResp.userAccount, Session.isVIP(application), 1,
                                result.OneKeyGameResp.supportSmsPrices, result.OneKeyGameResp.timestamp, result.OneKeyGameResp.sign, false, false);
                        loginResult.loginType = 1;
                        // Stores type 1 as the last login type, so hasAccoutLogin later reads the
                        // stored account and password.
                        SdkBaseInfo.putLastLoginType(application, 1);
                        callback.callback(0,
                                "SUCCEEDED", loginResult);

                        Utils.syncOrders(activity);
                        return;
                    } else if (result.resultDesc != null && !result.resultDesc.equals("")) {
                        info = result.resultDesc;
                    }

                    // Without the LoginActivity fallback, the caller gets the server's code with
                    // the server's description or "SDK_LOGIN_FAILED".
                    if (!openAccountOnError) {
                        callback.callback(result.resultCode, info, null);
                        return;
                    }
                }
                // Reached for a null result, or for any result when openAccountOnError is true. In
                // the null case without the fallback, the caller gets -3 with "SDK_LOGIN_FAILED".
                if (openAccountOnError) {
                    LoginActivity.start(activity, true, callback, false);
                } else {
                    callback.callback(-3, info, null);
                }
            }

        };

        if (dialog != null) {
            dialog = null;
        }

        // Cancelling this dialog cancels the one-key task and reports -2 with "USER_QUIT".
        if (showDialog) {
            dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onekeySyncTask.cancel(true);
                    callback.callback(-2,
                            "USER_QUIT", null);
                }
            });
        }

        onekeySyncTask.execute();
    }


    /**
     * Sends the same one-key request as oneKeyLogin, but on success it does not call back. Instead
     * it pushes a OneKeyLoginView carrying the new credentials and the LoginResult onto the
     * activity, and reports analytics events through Reporter for success and failure.
     */
    public synchronized void oneKeyLoginForSEA(final BaseActivity activity, final boolean
            openAccountOnError,
                                               boolean showDialog, final ILoginCallback callback,
                                               final boolean isOnlyUpataInDatabase) {

        onekeySyncTask = new SdkAsyncTask<OneKeyGameResult>() {
            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onCancelled() {
                if (null != dialog) {
                    DialogView.cancelDialog(dialog);
                    dialog = null;
                }
            }

            @Override
            protected OneKeyGameResult doInBackground() {
                return Req.getInstance(activity).doOneKeyGame();
            }

            @Override
            protected void onPostExecute(OneKeyGameResult result) {
                DialogView.cancelDialog(dialog);
                Application application = activity.getApplication();

                String info = "SDK_LOGIN_FAILED";
                // Every non-success path below reports a "1_015_Callback" event, and some paths
                // report two.
                if (null != result) {
                    if (result.resultCode == 0) {
                        if (null != result.OneKeyGameResp.userAccount && !"".equals(result.OneKeyGameResp.userAccount) &&
                                null != result.OneKeyGameResp.password && !"".equals(result.OneKeyGameResp.password)) {
                            if (isOnlyUpataInDatabase) {
                                AccountHelper.updateAccountOnlyToDataBase(application,
                                        result.OneKeyGameResp.userAccount,
                                        result.OneKeyGameResp.password,
                                        Session.getUserId(application),
                                        result.OneKeyGameResp.timestamp);
                            } else {
                                AccountHelper.updateAccount(application,
                                        result.OneKeyGameResp.userAccount,
                                        result.OneKeyGameResp.password,
                                        Session.getUserId(application),
                                        result.OneKeyGameResp.timestamp);
                            }
                            AccountHelper.saveGuestAccount(application, result.OneKeyGameResp.userAccount,
                                    result.OneKeyGameResp.password, result.OneKeyGameResp.timestamp);
                            String userId = Session.getZZUserId(application);
                            if (null == userId || "".equals(userId)) {
                                userId = Session.getUserId(application) + "";
                            }

                            LoginResult loginResult = new LoginResult(userId,
                                    result.OneKeyGameResp.userAccount, Session.isVIP(application), 1,
                                    result.OneKeyGameResp.supportSmsPrices, result.OneKeyGameResp.timestamp, result.OneKeyGameResp.sign, false, false);
                            loginResult.loginType = 1;
                            SdkBaseInfo.putLastLoginType(application, 1);
                            // The cast requires the BaseActivity passed in to be a LoginActivity;
                            // otherwise it throws ClassCastException. The view receives the
                            // LoginResult, so the caller's callback is not invoked on this path.
                            OneKeyLoginView onekeyLoginView = new OneKeyLoginView((LoginActivity) activity, result.OneKeyGameResp.userAccount, result.OneKeyGameResp.password, loginResult);
                            activity.pushViewToStack(onekeyLoginView);
                            // Success event with the session user id, login type 1 and the
                            // server's code and description.
                            Reporter.report(activity, new CallbackEvent("1_014_Callback", String.valueOf(Session.getUserId(activity)), loginResult.loginType, result.resultCode, result.resultDesc));

                            Utils.syncOrders(activity);
                            return;
                        } else if (result.resultDesc != null && !result.resultDesc.equals("")) {
                            info = result.resultDesc;
                        }

                        // A code-0 reply without credentials and without the LoginActivity
                        // fallback passes the server's code to the caller and reports one failure
                        // event.
                        if (!openAccountOnError) {
                            callback.callback(result.resultCode, info, null);
                            Reporter.report(activity, new CallbackEvent("1_015_Callback", null, 1, result.resultCode, result.resultDesc));
                            return;
                        }
                    } else {
                        // A non-zero server code reports an event with that code, then falls
                        // through below. Without the fallback, the caller gets -3 (not the
                        // server's code) and a second event with -100 is reported.
                        Reporter.report(activity, new CallbackEvent("1_015_Callback", null, 1, result.resultCode, result.resultDesc));
                    }

                }
                // Also reached for a null result, which gets only the -100 event.
                if (openAccountOnError) {
                    LoginActivity.start(activity, true, callback, false);
                } else {
                    callback.callback(-3, info, null);
                    Reporter.report(activity, new CallbackEvent("1_015_Callback", null, 1, -100, null));
                }
            }

        };

        if (dialog != null) {
            dialog = null;
        }

        if (showDialog) {
            dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onekeySyncTask.cancel(true);
                    callback.callback(-2,
                            "USER_QUIT", null);
                }
            });
        }

        onekeySyncTask.execute();
    }

    /**
     * 设备自动登录
     */
    public void startLogin(BaseActivity mActivity, int loginType, final String uname, final String facebookBusinessId) {
        Logger.d("startLogin 1 = " + loginType);
        if (4 != loginType && 6 != loginType && 9 != loginType
                && 10 != loginType && 5 != loginType
                && 13 != loginType && 19 != loginType && 22 != loginType) {
            return;
        }
        Logger.d("startLogin 2 = " + loginType);
        if (!NetworkImpl.isNetworkConnected(mActivity)) {
            mActivity.getString(ResUtil.getStringId(mActivity, "cmge_no_netwrok_connected"));
            return;
        }
        Logger.d("startLogin 3 = " + loginType);

        // Records how many accounts the local database holds before the request goes out.
        SdkBaseInfo.USED_ACCOUNTS = DBHelper.getDatabaseInstance(mActivity).getAllAccounts().size();
        SdkAsyncTask<UserLoginResult> task = new SdkAsyncTask<UserLoginResult>() {
            int isNewUser = 0;

            @Override
            protected UserLoginResult doInBackground() {
                Logger.d("doInBackground 1 = " + loginType);
                // Only type 10 sends facebookBusinessId along with the request; every other
                // accepted type sends uname with an empty password.
                if (10 == loginType) {
                    return Req.getInstance(mActivity).doUserLogin(uname, "", facebookBusinessId, loginType);
                } else {
                    Logger.d("doInBackground 2 = " + loginType);
                    return Req.getInstance(mActivity).doUserLogin(uname, "", loginType);
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return mActivity;
            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected void onPostExecute(UserLoginResult result) {
                // This flow uses the activity's own waiting dialog, not the shared dialog field.
                mActivity.cancelWaitingDialog();
                isNewUser = 0;
                Logger.d("onPostExecute 1 UserLoginResult = " + result);
                if (null != result) {
                    if (result.resultCode == 0) {
                        if (loginType == 1) {
                            AccountHelper.updateAccount(mActivity, uname, "", Session.getUserId(mActivity), result.UserLoginResp.timestamp);
                            isNewUser = 0;
                        } else {
                            isNewUser = result.UserLoginResp.firstThirdLogin;
                        }

                        String userId = Session.getZZUserId(mActivity);
                        if (null == userId || "".equals(userId)) {
                            userId = Session.getUserId(mActivity) + "";
                        }

                        boolean isGoogleBind = result.UserLoginResp.thirdBand.googel == 1;
                        boolean isFacebookBind = result.UserLoginResp.thirdBand.facekook == 1;
                        boolean isLineBind = result.UserLoginResp.thirdBand.line == 1;
                        Session.setIsLineBind(mActivity, isLineBind);
                        Session.setIsGoogleBind(mActivity, isGoogleBind);
                        Session.setIsFaceBookBind(mActivity,isFacebookBind);
                        boolean isVivoBind = result.UserLoginResp.thirdBand.vivo == 1;
                        Session.setIsVivoBind(mActivity, isVivoBind);
                        LoginResult loginResult = new LoginResult(userId, Session.getUserAccount(mActivity),
                                Session.isVIP(mActivity),
                                isNewUser, result.UserLoginResp.supportSmsPrices, result.UserLoginResp.timestamp, result.UserLoginResp.sign, isFacebookBind, isGoogleBind);

                        // Unlike login, the username is saved as the last third-party uid for
                        // every accepted type.
                        SdkBaseInfo.putAccountType(mActivity, result.UserLoginResp.accountType);
                        SdkBaseInfo.putLastLoginType(mActivity, loginType);
                        SdkBaseInfo.saveLastThirdUid(mActivity, uname);

                        Logger.d("save = " + (4 == loginType || 10 == loginType));
                        // Types 4 and 10 save uname together with facebookBusinessId and set the
                        // boolean flag under LOGIN_STATE.
                        if (4 == loginType || 10 == loginType) {
                            SdkBaseInfo.saveFaceBookLoginInfo(mActivity, uname, facebookBusinessId);
                            SharedPreferencesUtil.saveValueToXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                            Logger.d("save ==================done ");
                            Logger.d("save ========= " + SharedPreferencesUtil.getBooleanValueFormXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE));
                        }

                        if (6 == loginType) {
                            SdkBaseInfo.saveGoogleLoginInfo(mActivity, uname);
                        }

                        // Type 19 saves both the third-party uname and the SDK user id.
                        if (19 == loginType) {
                            SdkBaseInfo.saveHuaWeiLoginInfo(mActivity, uname);
                            SdkBaseInfo.saveThirdUserIdInfo(mActivity, userId);
                        }
                        // Applied after the constructor: 4 and 10 become 4, and 6 stays 6. The
                        // LoginResult then goes to LoginActivity.notifyLoginSucceeded, which
                        // requires mActivity to be a LoginActivity.
                        setLoginType(loginResult, loginType);
                        loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1);
                        ((LoginActivity) mActivity).notifyLoginSucceeded(loginResult);
                    } else if (result.resultDesc != null && !"".equals(result.resultDesc)) {
                        // A failure with an empty description shows nothing.
                        mActivity.showToastMsg(result.resultDesc);
                    }

                } else {
                    // A null result is treated as a network error and shows the localized
                    // "cmge_netwrok_error" string.
                    String netWorkError = mActivity.getString(ResUtil.getStringId(mActivity, "cmge_netwrok_error"));
                    mActivity.showToastMsg(netWorkError);
                }
            }
        };
        Logger.d("startLogin 4 = " + loginType);
        task.execute();
    }

    /**
     * Reads, adds or removes the third-party bindings of userAccount, depending on operateType,
     * and answers through IOperationThirdCallback with success, a code string, a description, the
     * bound user ids (for reads only) and the openId it was given.
     */
    public void thirdBindCmge(final Activity activity, final int bindThirdType, final long userId, final int operateType,
                              final String openId, final String groupId, final String userAccount, final IOperationThirdCallback callback,
                              boolean showDialog) {

        Log.e("__MY_LOG__", "operationCallback bindThirdType = " + bindThirdType + "  userId " + userId + "  operateType " + operateType + "  openId " +
                openId + "  groupId " + groupId + "  userAccount " + userAccount);
        // Looks up the local account before the network check, so the account field changes even
        // when the call fails early.
        account = AccountHelper.getAccountFromDataBaseByAccountName(activity, userAccount);

        // Without a connection the caller gets ErrorCode.NET_ERROR's code with the localized
        // no-network message, and no task starts.
        String netWorkError = ResourceUtil.getStringFromRes(activity, ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));
        if (!NetworkImpl.isNetworkConnected(activity)) {
            callback.operationCallback(false, ErrorCode.NET_ERROR.getErrorCodeS(), netWorkError, null, openId);
            return;
        }

        // A name starting with "GOOGLESIGNIN" that has no local record gets an Account built from
        // userAccount passed twice and 1, so binding can still proceed.
        if (null == account && null != userAccount && userAccount.startsWith("GOOGLESIGNIN")) {
            account = new Account(userAccount, userAccount, 1);
        }

        // Binding sends account.user_password, so a missing account is refused before the task
        // starts.
        if (OPERATYPE_BINDTHIRD == operateType && account == null) {
            callback.operationCallback(false, ErrorCode.NET_ERROR.getErrorCodeS(), "account is null", null, openId);
            return;
        }

        thirdBindCmge = new SdkAsyncTask<ThirdBindUseridsResult>() {
            @Override
            protected void onCancelled() {
                if (null != dialog) {
                    DialogView.cancelDialog(dialog);
                    dialog = null;
                }
            }

            @Override
            protected ThirdBindUseridsResult doInBackground() {
                // Unbind sends null for groupId and password. A read goes through
                // getThirdBindAcccountInfo. Any other operateType sends the stored password.
                if (OPERATYPE_UNBINDTHIRD == operateType) {
                    return Req.getInstance(activity).doSilentThirdBind(bindThirdType, userId, operateType, openId, null, userAccount, null);
                } else if (OPERATYPE_GETBINDINFO == operateType) {
                    return Req.getInstance(activity).getThirdBindAcccountInfo(bindThirdType, userId, operateType, openId, groupId, userAccount, null);
                } else {
                    return Req.getInstance(activity).doSilentThirdBind(bindThirdType, userId, operateType, openId, groupId, userAccount, account.user_password);
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onPostExecute(ThirdBindUseridsResult result) {
                // Dismisses whatever dialog the field holds, whether this call created it or not.
                DialogView.cancelDialog(dialog);
                String netWorkError = ResourceUtil.getStringFromRes(activity, ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));
                if (null != result) {
                    if (result.resultCode == 0) {
                        // A successful unbind returns before accountList is touched.
                        if (OPERATYPE_UNBINDTHIRD == operateType) {
                            callback.operationCallback(true, ErrorCode.SUCCESS.getErrorCodeS(), result.resultDesc, null, openId);
                            return;
                        }
                        // Replaced with a fresh list rather than cleared, then filled with the
                        // server's entries in order; a null or empty server list leaves it empty.
                        accountList = null;
                        accountList = new ArrayList<UserAccountInfoEntity>();
                        List<UserAccountInfoEntity> tmp = result.UserRegResp.getUserAccountInfo();
                        if (null != tmp && tmp.size() > 0) {
                            for (UserAccountInfoEntity obj : tmp) {
                                accountList.add(obj);
                            }
                        }
                        // For reads, the ids are collected in list order. For example, entries
                        // with ids "101" and "102" give ["101", "102"].
                        if (OPERATYPE_GETBINDINFO == operateType) {
                            userIdList = null;
                            userIdList = new ArrayList<String>();
                            if (accountList != null && accountList.size() > 0) {
                                for (UserAccountInfoEntity obj : accountList) {
                                    userIdList.add(obj.getUserId());
                                }
                            }
                            callback.operationCallback(true, ErrorCode.SUCCESS.getErrorCodeS(), result.resultDesc, userIdList, openId);
                        } else {
                            callback.operationCallback(true, ErrorCode.SUCCESS.getErrorCodeS(), result.resultDesc, null, openId);
                        }
                        return;
                    } else {
                        // The server's numeric code is passed on as a string.
                        callback.operationCallback(false, result.resultCode + "", result.resultDesc, null, openId);
                        return;
                    }
                } else {
                    // A null result reports "-3" with the no-network message, even when a
                    // connection exists.
                    callback.operationCallback(false, "-3", netWorkError, null, openId);
                }
            }
        };

        if (null != dialog) {
            DialogView.cancelDialog(dialog);
            dialog = null;
        }

        // Cancelling this dialog cancels the bind task and reports false with "-2" and
        // "USER_QUIT".
        if (showDialog) {
            dialog = DialogView.showWaitingDialog(activity, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    thirdBindCmge.cancel(true);
                    callback.operationCallback(false, "-2", "USER_QUIT", null, openId);
                }
            });
        }
        thirdBindCmge.execute();
    }

    /**
     * 自动登陆方式，需要自动登陆的第三方可以用这个
     */
    public synchronized void thirdLogin(final Activity mActivity, int loginType, final IThirdLoginResult callback) {
        if (1 == loginType) {
            loginType = 6;
        } else if (2 == loginType) {
            loginType = 4;
        }

        if (loginType == 6) {
            gsLoginTool = CmgeThirdLoginUtil.getInstance().getGsLoginTool();
            if (null == gsLoginTool) {
                ErrorCode errorCode = ErrorCode.TGL_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }

            // The result listener must be registered through loginPrepare before
            // autoMaticallLogin, because the tool reports back through it.
            gsLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    if (isSuccess) {
                        // This branch reports success with code "0"; most other types report
                        // "SUCCEEDED" as both code and description.
                        callback.thirdLoginResult(isSuccess, "0", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        // String concatenation turns a missing map entry into the text "null"
                        // instead of a null reference.
                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);

            gsLoginTool.autoMaticallLogin(mActivity);

        } else if (loginType == 4) {
            fbLoginTool = CmgeThirdLoginUtil.getInstance().getFbLoginTool();

            if (null == fbLoginTool) {
                ErrorCode errorCode = ErrorCode.TFB_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }
            if (fbLoginTool != null) {
                fbLoginTool.loginPrepare(new ILoginCallBack() {

                    @Override
                    public void loginResult(boolean isSuccess, String openId, String businessId,
                                            HashMap<String, Object> map) {
                        Log.e("__MY_LOG__", "loginResult faceBookId = " + openId);
                        // This branch also requires a non-blank openId. A success flag with a
                        // blank id is handled as a failure.
                        if (isSuccess && openId != null && !openId.trim().equals("")) {
                            callback.thirdLoginResult(isSuccess, ErrorCode.SUCCESS.getErrorCodeS(), ErrorCode.SUCCESS.getDecsString(), openId, businessId);
                        } else {
                            if (null == map) {
                                callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                                return;
                            }
                            String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                            String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");

                            callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                        }
                    }
                }, null);
                Log.e("__MY_LOG__", "loginResult autoMaticallLogin = ");
                fbLoginTool.autoMaticallLogin(mActivity);
            }
        } else if (loginType == 13) {
            // Type 13 needs Global.LINE_CHANNEL_ID. An empty value reports "-1" before any tool is
            // fetched.
            if (TextUtils.isEmpty(Global.LINE_CHANNEL_ID)) {
                callback.thirdLoginResult(false, "-1", "channelId is empty", null, null);
                return;
            }
            // The channel id is passed to the tool as loginPrepare's content array; the other
            // types pass null.
            String[] content = new String[]{
                    Global.LINE_CHANNEL_ID
            };

            lineLoginTool = CmgeThirdLoginUtil.getInstance().getLineLoginTool();
            Log.e("__MY_LOG__", "lineLoginTool= 1");

            if (null == lineLoginTool) {
                ErrorCode errorCode = ErrorCode.TLE_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }
            Log.e("__MY_LOG__", "lineLoginTool= 2");
            lineLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, content);
            Log.e("__MY_LOG__", "lineLoginTool= 3");
            lineLoginTool.autoMaticallLogin(mActivity);
            Log.e("__MY_LOG__", "lineLoginTool= 4");
        } else if (loginType == 9) {
            // Type 9 uses the same prepare-then-login sequence and error mapping as type 5 below.
            twLoginTool = CmgeThirdLoginUtil.getInstance().getTwLoginTool();

            if (null == twLoginTool) {
                ErrorCode errorCode = ErrorCode.TTW_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }
            twLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);
            twLoginTool.autoMaticallLogin(mActivity);
        } else if (loginType == 5) {
            // Type 5 reports TVK_INIT_FAIL when its tool is unavailable.
            vkLoginTool = CmgeThirdLoginUtil.getInstance().getVkLoginTool();

            if (null == vkLoginTool) {
                ErrorCode errorCode = ErrorCode.TVK_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }
            vkLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);
            vkLoginTool.autoMaticallLogin(mActivity);
        } else if (loginType == 19) {
            // Type 19 reports HW_INIT_FAIL when its tool is unavailable.
            hwLoginTool = CmgeThirdLoginUtil.getInstance().getHwLoginTool();
            if (null == hwLoginTool) {
                ErrorCode errorCode = ErrorCode.HW_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }
            hwLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }
                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);

            hwLoginTool.autoMaticallLogin(mActivity);
        } else if (loginType == 21) {
            // Type 21 is handled here, although startLogin does not accept type 21.
            gsWebLoginTool = CmgeThirdLoginUtil.getInstance().getGSWebLoginTool();

            if (null == gsWebLoginTool) {
                ErrorCode errorCode = ErrorCode.TGL_WEB_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }

            gsWebLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);

            gsWebLoginTool.autoMaticallLogin(mActivity);
        } else if (loginType == 22) {
            // Type 22 logs the tool reference and every login result through Logger.print_red.
            vivoLoginTool = CmgeThirdLoginUtil.getInstance().getVivoLoginTool();
            Logger.print_red("vivoLoginToo == " + vivoLoginTool);
            if (null == vivoLoginTool) {
                ErrorCode errorCode = ErrorCode.VIVO_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }
            vivoLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    Logger.print_red("vivo login  isSuccess = " + isSuccess + "openId = " + openId +
                            "businessId = " + businessId + "map = " + map);
                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);

            vivoLoginTool.autoMaticallLogin(mActivity);
        } else if (loginType == 23) {
            // Type 23 is handled here, although startLogin does not accept type 23.
            qooLoginTool = CmgeThirdLoginUtil.getInstance().getQooLoginTool();
            Logger.print_red("qooLoginTool == " + qooLoginTool);
            if (null == qooLoginTool) {
                ErrorCode errorCode = ErrorCode.QOO_INIT_FAIL;
                callback.thirdLoginResult(false, errorCode.getErrorCodeS(), errorCode.getDecsString(), null, null);
                return;
            }

            qooLoginTool.loginPrepare(new ILoginCallBack() {

                @Override
                public void loginResult(boolean isSuccess, String openId, String businessId,
                                        HashMap<String, Object> map) {
                    Logger.print_red("qoo login " +
                            " isSuccess = " + isSuccess + "," +
                            "openId = " + openId + "," +
                            "businessId = " + businessId + "map = " + map);

                    if (isSuccess) {
                        callback.thirdLoginResult(isSuccess, "SUCCEEDED", "SUCCEEDED", openId, businessId);
                    } else {
                        if (null == map) {
                            callback.thirdLoginResult(false, "-3", "SDK_LOGIN_FAILED", null, null);
                            return;
                        }

                        String errorCode = "" + map.get("EXT_KEY_ERRORCODE");
                        String errorDesc = "" + map.get("EXT_KEY_ERRORDECS");
                        callback.thirdLoginResult(false, errorCode, errorDesc, null, null);
                    }
                }
            }, null);

            // This tool also reports purchases. Pay results are forwarded to dochargeResult for
            // server reporting, and plug-in callbacks are ignored. The pay callback is set before
            // autoMaticallLogin, like the login callback.
            qooLoginTool.setThirdPartCallBack(new ICmgeThirdPay.ICmgeThirdPayCallBack() {
                @Override
                public void notifyPayResult(boolean isSuccess, int paymentId, String desc, final HashMap<String, Object> map) {
                    dochargeResult(mActivity, isSuccess, paymentId, desc, map);
                }

                @Override
                public void callbackFromPlugin(HashMap<String, Object> map) {

                }
            });

            // Started only after both callbacks are registered.
            qooLoginTool.autoMaticallLogin(mActivity);
        }
    }
}
