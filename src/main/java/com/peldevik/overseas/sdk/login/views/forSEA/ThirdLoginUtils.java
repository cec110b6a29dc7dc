/*
 * Builds the row of third-party sign-in buttons for the login screen and carries a tap through
 * authorization to a finished SDK login. A tap on a button created by setItemViews or
 * setItemViewsOnTop checks the privacy box, then calls thirdLoginGrant. A successful grant either
 * asks the server which SDK user ids are bound to that third-party account (getBindUserId, then
 * loginByUserId) or goes straight to startLogin, which logs in with the third-party id on a
 * background task. One shared instance keeps the host activity, the last third-party uid and the
 * login credentials in fields, and the later steps read them.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.results.ThirdBand;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.PointUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.jtly.jtlyanalytics.EventTracker;
import com.jtly.jtlyanalytics.data.collect.event.LoginEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared instance whose fields carry state from the authorization callback into the later login
 * steps, so only one sign-in flow at a time can use them.
 */
public class ThirdLoginUtils {

    /**
     * Name of the SharedPreferences file in which the Facebook login flag below is stored.
     */
    private static final String LOGIN_STATE = "ThirdLoginUtils";
    /**
     * Key set to true in the LOGIN_STATE file after a Facebook login, whether it went through the
     * bound-user path or through startLogin.
     */
    private static final String FACEBOOK_LOGIN_STATE = "facebook_login_state";
    /**
     * Static and replaced on every getInstance call, so callbacks from an earlier flow act on the
     * most recently passed activity; the code casts it to LoginActivity to report success.
     */
    private static BaseActivity mActivity;
    /**
     * Set from the uid of each authorization callback and later copied into uname and saved as the
     * last third-party uid.
     */
    private String thirdPartyUserId = null;
    private String facebookBusinessId = null;
    private String hmscoreOpenId = null;
    private LinearLayout container;
    private CheckBox tail_privacy;
    private DBHelper dbHelper;
    //图标方向
    private final static int LEFTDRAWABLEDIRECTION = 1;
    private final static int TOPDRAWABLEDIRECTION = 2;
    /**
     * Shared by every button from getItemView; the button's tag holds its login type, and a
     * missing privacy checkbox counts as agreement.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //如果有展示隐私服务团队 优先校验隐私服务团队状态
            boolean isAgree = tail_privacy == null ? true : tail_privacy.isChecked();
            // An unchecked box shows a localized toast and stops before any authorization starts.
            if (!isAgree) {
                String msg = mActivity.getResources().getText(ResUtil.getStringId(mActivity, "cmge_agree_no")).toString();
                mActivity.showToastMsg(msg);
                return;
            }
            // Unboxes the Integer that getItemView stored with setTag(type).
            int tag = (int) v.getTag();
            //直接启动第三方授权
            thirdLoginGrant(mActivity, tag);
        }
    };

    private ThirdLoginUtils() {
    }

    /**
     * Each call rebinds the static activity before returning the single lazily created instance,
     * so call this with the current screen before building buttons.
     */
    public static ThirdLoginUtils getInstance(BaseActivity context) {
        mActivity = context;
        return ITEMVIEW.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE the first time getInstance touches it.
     */
    private static class ITEMVIEW {
        static ThirdLoginUtils INSTANCE = new ThirdLoginUtils();
    }

    /**
     * Filled by startLogin and setLoginType from thirdPartyUserId; upass is always the empty
     * string for third-party logins.
     */
    private String uname = null;
    private String upass = null;

    /**
     * The type here is the bind code from getBindUserId (1 Google, 2 Facebook, 5 Line, or an
     * unmapped login type), not the button type.
     */
    private void loginByUserId(final List<String> userIds, final int type) {
        Logger.d("bind list " + userIds.toString());
        // The server returned at least one bound SDK user, so the first id is used to log in
        // directly without creating an account.
        if (userIds.size() > 0) {
            LoginUtils.getInstance().loginWithUserId(mActivity, userIds.get(0), new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginResult) {
                    // Maps the bind code back to the reported login type: 2 becomes 4, 1 becomes
                    // 6, 5 becomes 13. The callback's code is not checked before the result is
                    // used.
                    if (type == 2) {
                        loginResult.loginType = 4;
                        SharedPreferencesUtil.saveValueToXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                    } else if (type == 1) {
                        loginResult.loginType = 6;
                    } else if (type == 5) {
                        loginResult.loginType = 13;
                    }
                    // The last login type is saved before success is reported, so the next screen
                    // can read it.
                    SdkBaseInfo.putLastLoginType(mActivity, loginResult.loginType);
                    mActivity.cancelWaitingDialog();
                    ((LoginActivity) mActivity).notifyLoginSucceeded(loginResult);

                    LoginEvent callbackLog = new LoginEvent(
                            "1_014_Callback",
                            String.valueOf(Session.getUserId(mActivity)),
                            loginResult.loginType,
                            code,
                            msg);
                    EventTracker.track(mActivity, callbackLog);

                    PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(loginResult.loginType), "success", "");
                }
            });
        } else {
            // No bound user: log in with the third-party id instead. Google and Facebook are
            // mapped back to 6 and 4. Any other code passes through unchanged, so Line arrives
            // here as 5, not 13.
            if (type == 2) {
                startLogin(4);
            } else if (type == 1) {
                startLogin(6);
            } else {
                startLogin(type);
            }

        }
    }

    /**
     * Fixes the type on the result built in startLogin. Type 10 is reported as Facebook (4), 6
     * stays 6, and other types keep whatever the LoginResult constructor set.
     */
    private void setLoginType(LoginResult loginResult, int type) {
        uname = thirdPartyUserId;
        
        // Both Facebook login types are reported to the caller as 4.
        if ((4 == type) || (10 == type)) {
            loginResult.loginType = 4;
        } else if ((6 == type)) {
            loginResult.loginType = 6;
        }
        
    }

    /**
     * Logs in to the SDK server with the current thirdPartyUserId and an empty password, on a
     * background task. The outcome is reported through LoginActivity, analytics events and a toast
     * on failure.
     */
    private void startLogin(final int loginType) {

        Logger.d("startLogin 1 = " + loginType);
        // Only these login types proceed; for any other value the method returns without a toast
        // or a callback.
        if (loginType == 4
                || 6 == loginType
                || 9 == loginType
                || 10 == loginType
                || 5 == loginType
                || 13 == loginType
                || 19 == loginType
                || 21 == loginType
                || 22 == loginType
                || 23 == loginType) {

            // Credentials are copied from the shared fields now, so the background step uses the
            // uid from the most recent authorization callback.
            uname = thirdPartyUserId;
            upass = "";
            Logger.d("startLogin 2 = " + loginType);

            // With no network the flow stops at a toast, and no failure event is tracked.
            if (!NetworkImpl.isNetworkConnected(mActivity)) {
                String tip = mActivity.getString(ResUtil.getStringId(mActivity, "cmge_no_netwrok_connected"));
                mActivity.showToastMsg(tip);
                return;
            }
            Logger.d("startLogin 3 = " + loginType);

            // Records how many accounts the local database holds before this login.
            SdkBaseInfo.USED_ACCOUNTS = DBHelper.getDatabaseInstance(mActivity).getAllAccounts().size();

            // doInBackground runs the blocking request off the UI thread. onPostExecute handles
            // every outcome on the UI thread and always dismisses the waiting dialog first.
            SdkAsyncTask<UserLoginResult> task = new SdkAsyncTask<UserLoginResult>() {
                // Set again to 0 at the start of each onPostExecute, then to the server's
                // firstThirdLogin value on success.
                int isNewUser = 0;

                @Override
                public Activity getOwnerActivity() {
                    return mActivity;
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected UserLoginResult doInBackground() {
                    Logger.d("doInBackground 1 = " + loginType);
                    UserLoginResult result = null;
                    // Type 10 is the only one that also sends facebookBusinessId to the server.
                    if (10 == loginType) {
                        result = Req.getInstance(mActivity).doUserLogin(uname, upass, facebookBusinessId, loginType);
                    } else {
                        Logger.d("doInBackground 2 = " + loginType);
                        result = Req.getInstance(mActivity).doUserLogin(uname, upass, loginType);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(UserLoginResult result) {
                    mActivity.cancelWaitingDialog();
                    isNewUser = 0;
                    Logger.d("onPostExecute 1 UserLoginResult = " + result);
                    // A null result means the request itself failed. A non-null result with
                    // resultCode 0 is success, and any other code is a server-side rejection.
                    if (result != null) {
                        if (result.resultCode == 0) {
                            if (loginType == 1) {
                                AccountHelper.updateAccount(mActivity, uname, upass
                                        , Session.getUserId(mActivity), result.UserLoginResp.timestamp);
                            } else {
                                // For third-party logins the server's firstThirdLogin flag doubles
                                // as the new-user marker passed to LoginResult.
                                int resultCode = result.UserLoginResp.firstThirdLogin;
                                isNewUser = resultCode;
                            }
                            // Prefers the stored ZZ user id and falls back to the numeric user id
                            // as text when that is null or empty.
                            String lastUserId = Session.getZZUserId(mActivity);
                            if (null == lastUserId || "".equals(lastUserId)) {
                                lastUserId = Session.getUserId(mActivity) + "";
                            }
                            boolean isLineBind = false;
                            boolean isFacebookBind = false;
                            boolean isGoogleBind = false;
                            boolean isVivoBind = false;
                            ThirdBand band = result.UserLoginResp.thirdBand;
                            // The server marks each linked provider with 1. Any other value is
                            // stored in the Session as not bound.
                            isGoogleBind = band.googel == 1 ? true : false;
                            isFacebookBind = band.facekook == 1 ? true : false;
                            isLineBind = band.line == 1 ? true : false;
                            isVivoBind = band.vivo == 1 ? true : false;
                            Session.setIsLineBind(mActivity, isLineBind);
                            Session.setIsGoogleBind(mActivity, isGoogleBind);
                            Session.setIsFaceBookBind(mActivity, isFacebookBind);
                            Session.setIsVivoBind(mActivity, isVivoBind);
                            // Built from Session values that the login request is expected to have
                            // refreshed before onPostExecute runs.
                            LoginResult loginResult = new LoginResult(lastUserId,
                                    Session.getUserAccount(mActivity),
                                    Session.isVIP(mActivity), isNewUser,
                                    result.UserLoginResp.supportSmsPrices,
                                    result.UserLoginResp.timestamp,
                                    result.UserLoginResp.sign, isFacebookBind, isGoogleBind);

                            // Persists the account type, last login type and third-party uid
                            // before success is reported, so they are in place when the caller
                            // reacts.
                            SdkBaseInfo.putAccountType(mActivity, result.UserLoginResp.accountType);
                            SdkBaseInfo.putLastLoginType(mActivity, loginType);
                            SdkBaseInfo.saveLastThirdUid(mActivity, thirdPartyUserId);
                            Logger.d("save = " + (4 == loginType || loginType == 10));
                            // Both Facebook variants save the uid and business id and set the
                            // Facebook flag in the LOGIN_STATE file.
                            if (4 == loginType || loginType == 10) {
                                SdkBaseInfo.saveFaceBookLoginInfo(mActivity, thirdPartyUserId, facebookBusinessId);
                                SharedPreferencesUtil.saveValueToXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                                Logger.d("save ==================done ");
                                Logger.d("save ========= " + SharedPreferencesUtil.getBooleanValueFormXML(mActivity, LOGIN_STATE, FACEBOOK_LOGIN_STATE));
                            }
                            if (6 == loginType) {
                                SdkBaseInfo.saveGoogleLoginInfo(mActivity, thirdPartyUserId);
                            }

                            // Must run before notifyLoginSucceeded so the caller sees the remapped
                            // type, such as 4 for 10.
                            setLoginType(loginResult, loginType);

                            // The firstThirdLogin flag is true only when the server returned
                            // exactly 1.
                            loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1);
                            ((LoginActivity) mActivity).notifyLoginSucceeded(loginResult);

                            LoginEvent callbackLog = new LoginEvent("1_014_Callback",
                                    String.valueOf(Session.getUserId(mActivity)),
                                    loginResult.loginType,
                                    result.resultCode,
                                    result.resultDesc);

                            EventTracker.track(mActivity, callbackLog);

                            PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(loginType), "success", "");

                        } else {

                            // Shows the server's description only when it is non-empty; a blank
                            // rejection closes the dialog without a message.
                            String tip = result.resultDesc;
                            if (tip != null && !"".equals(tip)) {
                                mActivity.showToastMsg(result.resultDesc);
                            }

                            LoginEvent callbackLog = new LoginEvent("1_015_Callback", null, loginType,
                                    result.resultCode, result.resultDesc);

                            EventTracker.track(mActivity, callbackLog);

                            // The failure reason sent to PointUtil is the server description, or
                            // an empty string when it is blank.
                            PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(loginType), "fail", (!TextUtils.isEmpty(result.resultDesc)) ? result.resultDesc : "");
                        }

                    } else {
                        // Network failure is tracked with the fixed code -100 and the localized
                        // error text as its message.
                        String string = mActivity.getString(ResUtil.getStringId(mActivity, "cmge_netwrok_error"));

                        mActivity.showToastMsg(string);

                        LoginEvent callbackLog = new LoginEvent("1_015_Callback", null,
                                loginType,
                                -100,
                                string);

                        EventTracker.track(mActivity, callbackLog);

                    }
                }
            };
            Logger.d("startLogin 4 = " + loginType);
            // Starts the task after the waiting dialog is shown elsewhere; onPostExecute is what
            // dismisses it.
            task.execute();

        }
    }

    /**
     * Runs the provider's authorization through LoginUtils and routes the result by button type.
     * Google (6), Facebook (4), Line (13) and unknown types first look up bound users. Huawei,
     * Vivo, Qoo and the web Google button (21, sent to startLogin as 6) log in directly.
     */
    private void thirdLoginGrant(final Activity activity, final int type) {
        LoginUtils.getInstance().thirdLogin(activity, type, new LoginUtils.IThirdLoginResult() {
            @Override
            public void thirdLoginResult(boolean result, String resultCode, String resultDesc, String uid, String extra) {
                Logger.d("openId = " + uid + " extra" + extra);
                // Stored even when authorization fails, because startLogin and the save steps read
                // it later.
                thirdPartyUserId = uid;
                if (result) {
                    // Only Google and Facebook also track a 1_008_Click event, and they do so
                    // after starting the bind lookup.
                    if (6 == type) {
                        getBindUserId(1, uid, extra);
                        LoginEvent callbackLog = new LoginEvent("1_008_Click", String.valueOf(Session.getUserId(mActivity)), 6, 0, null);
                        EventTracker.track(mActivity, callbackLog);
                    } else if (4 == type) {
                        getBindUserId(2, uid, extra);
                        LoginEvent callbackLog = new LoginEvent("1_008_Click", String.valueOf(Session.getUserId(mActivity)), 4, 0, null);
                        EventTracker.track(mActivity, callbackLog);
                    } else if (13 == type) {
                        getBindUserId(5, uid, extra);
                    } else if (19 == type) {
                        // Direct login types skip getBindUserId, so their extra value is not used
                        // here.
                        startLogin(19);
                    } else if (21 == type) {
                        startLogin(6);
                    }  else if (22 == type) {
                        startLogin(22);
                    } else if (23 == type) {
                        startLogin(23);
                    } else {
                        // Any other type is passed to the bind lookup under its own number as the
                        // bind code.
                        getBindUserId(type, uid, extra);
                    }

                } else {

                    // A missing code becomes "-200". Because isDigitsOnly rejects the minus sign,
                    // that default ends up in the else branch and is tracked as -1.
                    resultCode = TextUtils.isEmpty(resultCode) ? "-200" : resultCode;

                    if (TextUtils.isDigitsOnly(resultCode)) {
                        try {
                            // A digits-only code too long for an int, such as "99999999999",
                            // throws here. The exception is caught, so no failure event is tracked
                            // for it.
                            int result_code = Integer.parseInt(resultCode);

                            LoginEvent callbackLog = new LoginEvent("1_015_Callback", null, type, result_code, resultDesc);
                            EventTracker.track(activity, callbackLog);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LoginEvent callbackLog = new LoginEvent("1_015_Callback", null, type, -1, resultDesc);
                        EventTracker.track(activity, callbackLog);
                    }

                    // Every failed authorization reports to PointUtil, closes the dialog and shows
                    // the provider's description as a toast.
                    PointUtil.doHWpoint(mActivity, 0, PointUtil.getLoginType(type), "fail", (TextUtils.isEmpty(resultDesc)) ? "" : resultDesc);
                    mActivity.cancelWaitingDialog();
                    mActivity.showToastMsg(resultDesc);
                }
            }
        });
    }

    /**
     * The third argument receives the authorizer's extra value. Only the user-id list from the
     * bind callback is used; result and code are not checked.
     */
    public void getBindUserId(final int type, String uid, String uname) {
        // The bind code goes out with the fixed arguments 0L and 1 and a null slot. The final
        // false is passed to thirdBindCmge as is.
        LoginUtils.getInstance().thirdBindCmge(mActivity, type, 0L, 1, uid, uname, null, new IOperationThirdCallback() {
            @Override
            public void operationCallback(boolean result, String code, String msg, List<String> userIds, String extra) {
                loginByUserId(userIds, type);
            }
        }, false);
    }

    /**
     * Builds one equally weighted button: width 0 with weight 1 splits the row evenly between the
     * buttons. The icon always goes above the text, and drawableDirection is not read.
     */
    public TextView getItemView(Context context, int type, int drawableSize, int drawableDirection) {
        ItemText item = new ItemText(type);
        TextView tv = new TextView(context);
        Drawable drawable;
        // Context.getDrawable needs API 21, so older devices use the Resources method instead.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = context.getDrawable(ResUtil.getDrawableId(context, item.getDrawableName()));
        } else {
            drawable = context.getResources().getDrawable(ResUtil.getDrawableId(context, item.getDrawableName()));
        }
        // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable has.
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setCompoundDrawables(null,drawable, null, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tv.setLayoutParams(lp);
        // The tag carries the login type to itemClickListener; it must stay an Integer for the
        // cast there.
        tv.setTag(type);
        tv.setOnClickListener(itemClickListener);
        return tv;
    }

    /**
     * 获取当前支持的第三方登陆类型
     */
    public ArrayList<Integer> getThridLoginType() {
        // A provider is offered only when its configured id is non-empty and its login tool
        // exists. Buttons appear in the order they are added here: 4, 6, 13, 9, 19, 21, 22, 23.
        ArrayList<Integer> loginTypes = new ArrayList<>();
            if (Global.FACEBOOK_APP_ID != null && !TextUtils.isEmpty(Global.FACEBOOK_APP_ID) && CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null) {
                loginTypes.add(4);
            }
            if (Global.GOOGLESIGNIN_APP_ID != null && !TextUtils.isEmpty(Global.GOOGLESIGNIN_APP_ID) && CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null) {
            loginTypes.add(6);
            }
            if (Global.LINE_CHANNEL_ID != null && !TextUtils.isEmpty(Global.LINE_CHANNEL_ID) && CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null) {
            loginTypes.add(13);
            }
            if (Global.TWITTER_ID != null && !TextUtils.isEmpty(Global.TWITTER_ID) && CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null) {
            loginTypes.add(9);
            }
                    if (Global.HMSCORE_APP_ID != null && !TextUtils.isEmpty(Global.HMSCORE_APP_ID) && CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null) {
            loginTypes.add(19);
                    }
                    if (Global.GOOGLESIGNIN_WEB_APP_ID != null && !TextUtils.isEmpty(Global.GOOGLESIGNIN_WEB_APP_ID) && CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null) {
            loginTypes.add(21);
                    }
                    if (Global.VIVO_APP_ID != null && !TextUtils.isEmpty(Global.VIVO_APP_ID) && CmgeThirdLoginUtil.getInstance().getVivoLoginTool() != null) {
            loginTypes.add(22);
            }
            if (Global.QOO_APP_ID != null && !TextUtils.isEmpty(Global.QOO_APP_ID) && CmgeThirdLoginUtil.getInstance().getQooLoginTool() != null) {
                loginTypes.add(23);
            }
        
        // Logs the resulting list to the SDK logger.
        Logger.print_red("loginTypes = " + loginTypes);
        return loginTypes;
    }

    /**
     * Adds a button with a 24dp icon for each login type to the given layout.
     */
    public void setItemViews(ViewGroup viewGroup, ArrayList<Integer> loginTypes, CheckBox tail_privacy) {
        // Stored before the guard checks, so even a null group or an empty list replaces the
        // checkbox that click handling reads.
        this.tail_privacy = tail_privacy;
        if (viewGroup == null) {
            return;
        }
        if (loginTypes.size() == 0) {
            return;
        }
        // Only a LinearLayout replaces the stored container; the buttons are always added to
        // container, not to viewGroup itself.
        if (viewGroup instanceof LinearLayout) {
            this.container = (LinearLayout) viewGroup;
        }
        // Buttons are added in list order, so the order from getThridLoginType is the order on
        // screen.
        for (int type : loginTypes) {
            TextView textView = getItemView(viewGroup.getContext(),
                    type,
                    LoginViewUtils.dp2px(viewGroup.getContext(), 24),
                    LEFTDRAWABLEDIRECTION);
            container.addView(textView);
        }

    }

    /**
     * Same as setItemViews with a 40dp icon. It leaves tail_privacy as it was, so clicks keep
     * using the checkbox from an earlier setItemViews call, or no check at all.
     */
    public void setItemViewsOnTop(ViewGroup viewGroup, ArrayList<Integer> loginTypes) {
        if (viewGroup == null) {
            return;
        }
        if (loginTypes.size() == 0) {
            return;
        }
        if (viewGroup instanceof LinearLayout) {
            this.container = (LinearLayout) viewGroup;
        }
        for (int type : loginTypes) {
            // The 40dp size is converted to pixels for the current screen density before it is
            // used as the icon bounds.
            TextView textView = getItemView(viewGroup.getContext(),
                    type,
                    LoginViewUtils.dp2px(viewGroup.getContext(), 40),
                    TOPDRAWABLEDIRECTION);
            container.addView(textView);
        }
    }

    /**
     * Maps a login type to the drawable resource name for its button icon.
     */
    private static class ItemText {
        String drawableName;
        int loginType ;

        ItemText(int type) {
            this.drawableName = null;
            this.loginType = type;
            initParams();

        }

        /**
         * The checks are independent ifs, and at most one can match. A type not listed leaves
         * drawableName null.
         */
        private void initParams() {
            if (loginType == 4)
                this.drawableName = "login_view_facebook";
            if (loginType == 6)
                this.drawableName = "login_view_google";
            if (loginType == 9)
                this.drawableName = "login_view_twitter";
            if (loginType == 13)
                this.drawableName = "login_view_line";
            if (loginType == 19)
                this.drawableName = "login_view_huawei";
            if (loginType == 21)
                this.drawableName = "login_view_google_web";
            if (loginType == 22)
                this.drawableName = "login_view_vivo";
            if (loginType == 23)
                this.drawableName = "login_view_qoo";
        }

        String getDrawableName() {
            return this.drawableName;
        }

    }

}
