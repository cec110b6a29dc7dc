/*
 * Singleton entry point that a game calls for login, third-party binding, payment and role
 * statistics, handing the work to LoginManager2, ThirdLoginManager, PayActivity and StatsRecorder.
 * Most methods post their work onto the given activity's UI thread and return at once, so results
 * arrive only through callbacks. Binding, lookup and unbinding all call operateThirdBind with an
 * operation code. Bind and lookup first run a third-party login of the given type and send its
 * user id and token, while unbinding skips that login. Activity results and game quit are passed
 * on to the third-party login objects that ThirdLoginManager holds.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.StatsRecorder;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.request2.LoginManager2;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ErrorCode;

import java.util.HashMap;
import java.util.List;

public class CmgeHwSdkManager {
    //====================Extra=====================
    /** 角色所在服名称 */
    public static final String EXTRA_SERVER = "server";
    /** 角色所在服ID */
    public static final String EXTRA_SERVERID = "serverId";
    /** 角色名称 */
    public static final String EXTRA_ROLE = "role";
    /** 角色ID */
    public static final String EXTRA_ROLEID = "roleId";
    /** 商品描述 */
    public static final String EXTRA_GOODSDES = "goodsDes";
    /** 商品名称 */
    public static final String EXTRA_GOODSNAME = "goodsName";
    /** 计费点ID */
    public static final String EXTRA_FEEPOINTID = "feePointID";
    /** 商品标题 */
    public static final String EXTRA_TITLE = "title";
    /** callBackInfo */
    public static final String EXTRA_CALLBACKINFO = "callBackInfo";

    /**
     * Third-party types passed as the int type argument through getValue(), for example TFACE_BOOK
     * sends 2. The demo maps its check boxes onto 1 to 3 in the same order.
     */
    public enum EnumThirdType {
        TGOOGLE(1), TFACE_BOOK(2), TGAME_CENTER(3);
        private int value;

        EnumThirdType(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }

    }

    private static CmgeHwSdkManager instance;

    /**
     * synchronized, so two threads calling at the same time cannot both see null and create
     * separate instances. Every later call returns the one stored object.
     */
    public static synchronized CmgeHwSdkManager getInstance() {
        if (instance == null)
            instance = new CmgeHwSdkManager();
        return instance;
    }

    /**
     * Logs in with the saved account through LoginManager2 on the UI thread, and the outcome goes
     * to callback.
     */
    public void autoLogin(final Activity activity, final ILoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().loginSavedAccount(activity, callback);
            }
        });
    }

    /**
     * Runs a third-party login of the given type. Only if it succeeds is the returned third-party
     * user id and token bound to the current user with operation code 2.
     */
    public void bindingThirdPartyWithType(final Activity activity, final int type,
                                          final IBindThirdCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().loginThirdParty(activity, type, new
                        LoginManager2.ThirdLoginCallback() {
                            @Override
                            public void onLoginResult(boolean success, String errorCode, String msg,
                                                      String userId, String thirdToken) {
                                if (success) {
                                    LoginManager2 loginManager2 = LoginManager2.getInstance();
                                    // Binding passes the current user id and account name. The
                                    // lookup passes 0L and null instead, and unbinding passes no
                                    // third-party id or token.
                                    loginManager2.operateThirdBind(activity, type, DeviceInfo
                                                    .getUserId(activity),2, userId, thirdToken,
                                            DeviceInfo.getAccount
                                                    (activity), new IOperationThirdCallback() {
                                                @Override
                                                public void operationCallback(boolean result, String code,
                                                                              String message, List<String> list, String ext) {
                                                    // Exceptions thrown by the caller's callback are
                                                    // caught and printed, so they do not propagate back
                                                    // into LoginManager2's callback.
                                                    try {
                                                        if (null != callback) {
                                                            callback.call(result, code, message, ext);
                                                        }
                                                    } catch (Exception exception) {
                                                        exception.printStackTrace();
                                                    }
                                                }
                                            }, false);

                                } else {
                                    // When the third-party login fails, no bind request is sent.
                                    // The caller gets the login's own success flag, code and
                                    // message, with a null extra.
                                    try {
                                        if (null != callback) {
                                            Log.e("__MY_LOG__", "thirdLogin failed");
                                            callback.call(success, errorCode, msg, null);
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        });
    }


    /**
     * Passes the role data to StatsRecorder straight away on the calling thread, without the
     * UI-thread posting that the login methods use.
     */
    public void commitUserRoleInfo(final Context context, final String accountId, final String server,
    final String logicSeverId,final String roleId, final String roleName) {
        StatsRecorder.record(context, accountId, server, logicSeverId, roleId, roleName);
    }

    /**
     * Checks run in order. A null activity gives code -3, then a missing network gives the
     * NET_ERROR int code, both with message SDK_LOGIN_FAILED and a null result. Only after both
     * checks is loginInternal posted to the UI thread.
     */
    public void generateAccountLogin(final Activity activity, final ILoginCallback callback) {
        if (null == activity) {
            // Wrapped because callback may be null or may throw. Either way the exception is
            // ignored and the method returns.
            try {
                callback.callback(-3, "SDK_LOGIN_FAILED", null);
            } catch (Exception e) {
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            try {
                callback.callback(ErrorCode.NET_ERROR.getErrorCodeI(), "SDK_LOGIN_FAILED", null);
            } catch (Exception e) {
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().loginInternal(activity, false, false, callback, true);
            }
        });
    }

    /**
     * Same two-step flow as binding but with operation code 1. The caller receives the list of
     * user ids from operateThirdBind together with its code, message and extra.
     */
    public void getBindingUserIdsWithType(final Activity activity, final int type,
                                          final IOperationThirdCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().loginThirdParty(activity, type, new LoginManager2
                        .ThirdLoginCallback() {
                    @Override
                    public void onLoginResult(boolean success, String errorCode, String msg,
                                              String userId, String thirdToken) {
                        if (success) {
                            LoginManager2 loginManager2 = LoginManager2.getInstance();
                            loginManager2.operateThirdBind(activity, type, 0L, 1, userId, thirdToken,
                                    null, new IOperationThirdCallback() {
                                        @Override
                                        public void operationCallback(boolean result, String code,
                                                                      String message, List<String> list,
                                                                      String ext) {
                                            try {
                                                if (null != callback) {
                                                    callback.operationCallback(result, code, message, list,
                                                            ext);
                                                }
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        }
                                    }, false);
                        } else {
                            // On third-party login failure both the list and the extra are null,
                            // so callers have to handle a null list.
                            try {
                                if (null != callback) {
                                    Log.e("__MY_LOG__", "thirdLogin failed");
                                    callback.operationCallback(success, errorCode, msg, null, null);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    public String getProjectId(Context context) {
        return ClickFilter.getProjectId(context);
    }

    /**
     * Saves the activity into DeviceInfo before the network check, so it is stored even when init
     * then fails. Without a network, the callback gets false, the NET_ERROR string code and a
     * localised message looked up by resource name, and initAsync is not started. Otherwise
     * initAsync receives the Application rather than the activity.
     */
    public void init(Activity activity, ICallback callback) {
        DeviceInfo.saveContext(activity);
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            String errorMsg = TextUtil.getString(activity,ResUtil.getStringId(activity,"cmge_no_netwrok_connected"));
            callback.call(false, ErrorCode.NET_ERROR.getErrorCodeS(),
                    errorMsg);
            return;
        }
        LoginManager2.getInstance().initAsync(activity.getApplication(), callback);
    }

    /**
     * Initialises ThirdLoginManager with the application, the same call that Application.onCreate
     * makes.
     */
    public void initThirdTools(android.app.Application application, ICallback callback) {
        ThirdLoginManager.getInstance().init(application);
    }


    /**
     * Posts a login by account id to the UI thread. The id goes to loginByAccountId as given.
     */
    public void loginWithUserId(final Activity activity, final String userId, final
    ILoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2.getInstance().loginByAccountId(activity, userId, callback);
            }
        });
    }


    /**
     * Asks the login objects from getGoogleLogin, getVkLogin, getTwitterLogin, getLineLogin and
     * getFacebookLogin in that order, skipping any that are null. The first whose request code
     * matches receives the result, and the method returns. A request code that matches none of
     * them is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("__MY_LOG__", "onActivityResult->requestCode:" + requestCode + "; " +
                "resultCode:" +
                resultCode);
        // forward the result to the third-party login whose request code matches
        if (null != ThirdLoginManager.getInstance().getGoogleLogin() && ThirdLoginManager.getInstance().getGoogleLogin().getRequestCode() ==
                requestCode) {
            ThirdLoginManager.getInstance().getGoogleLogin().setActivityResult(requestCode, resultCode, data);
            return;
        } else if (null != ThirdLoginManager.getInstance().getVkLogin() && ThirdLoginManager.getInstance().getVkLogin().getRequestCode() ==
                requestCode) {
            ThirdLoginManager.getInstance().getVkLogin().setActivityResult(requestCode, resultCode, data);
            return;
        } else if (null !=ThirdLoginManager.getInstance().getTwitterLogin() && ThirdLoginManager.getInstance().getTwitterLogin().getRequestCode() ==
                requestCode) {
            ThirdLoginManager.getInstance().getTwitterLogin().setActivityResult(requestCode, resultCode, data);
            return;
        } else if (null != ThirdLoginManager.getInstance().getLineLogin() && ThirdLoginManager.getInstance().getLineLogin().getRequestCode() ==
                requestCode) {
            ThirdLoginManager.getInstance().getLineLogin().setActivityResult(requestCode, resultCode, data);
            return;
        } else if (null != ThirdLoginManager.getInstance().getFacebookLogin() && ThirdLoginManager.getInstance().getFacebookLogin().getRequestCode()
                == requestCode) {
            ThirdLoginManager.getInstance().getFacebookLogin().setActivityResult(requestCode, resultCode, data);
            return;
        }

    }

    /**
     * A null context returns before anything is touched. Otherwise each existing Google, Facebook,
     * Twitter and VK login object is destroyed, AppSignature.signatureVerified is set back to
     * false, and the context is stored in DeviceInfo again.
     */
    public void onGameQuit(Context context) {
        if (null == context) {
            return;
        }
        if (null !=  ThirdLoginManager.getInstance().getGoogleLogin()){
            ThirdLoginManager.getInstance().getGoogleLogin().onDestroy();
        }
        if (null != ThirdLoginManager.getInstance().getFacebookLogin()) {
            ThirdLoginManager.getInstance().getFacebookLogin().onDestroy();
        }
        if (null != ThirdLoginManager.getInstance().getTwitterLogin()) {
            ThirdLoginManager.getInstance().getTwitterLogin().onDestroy();
        }
        if (null !=ThirdLoginManager.getInstance().getVkLogin()){
            ThirdLoginManager.getInstance().getVkLogin().onDestroy();
        }
        AppSignature.signatureVerified = false;
        DeviceInfo.saveContext(context);
    }

    /**
     * Opens PayActivity from the UI thread with the order map and the listener. The demo reads the
     * result in onPayFinish.
     */
    public void pay(final Activity activity, final HashMap<String, String> info, final CmgePayListener finish) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayActivity.start(activity, info, finish);
            }
        });

    }

    /**
     * No third-party login happens here. Operation code 3 is sent with the user id and account name but
     * without a third-party id or token, and the callback's extra is always null.
     */
    public void unBindingThirdPartyWithType(final Activity activity, final int type,
                                            final IBindThirdCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager2 loginManager2 = LoginManager2.getInstance();
                // type is sent as given. The demo sends its selectedIndex, 1 to 3.
                loginManager2.operateThirdBind(activity,type, DeviceInfo
                                .getUserId(activity),3, null, null, DeviceInfo.getAccount
                                (activity),
                        new IOperationThirdCallback() {
                            @Override
                            public void operationCallback(boolean result, String code, String message,
                                                          List<String> list, String ext) {
                                // As in the other relays, an exception from the caller's callback
                                // is printed and goes no further.
                                try{
                                    if (null != callback) {
                                        callback.call(result, code, message, null);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }, false);
            }
        });

    }
}
