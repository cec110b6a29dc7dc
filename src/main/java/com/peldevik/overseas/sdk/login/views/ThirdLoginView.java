/*
 * Builds a login screen with two platform buttons, a guest entry, a terms link, a forgot-password
 * link and a close control, and hands every successful login to LoginActivity.onLoginSucceeded.
 * Every click goes through onClick to performThirdLogin, which requires the agreement checkbox and
 * shows loading. For a platform button it then asks LoginManager2 for a platform sign-in, looks up
 * bound accounts in loginWithThird, and in bindAndLogin either logs into the first bound account
 * or falls back to startLogin, which calls LoginApi in a BackgroundTask. The openId field is
 * written by the platform callbacks and read later by startLogin and its result handler. A
 * preferences flag marking a finished Facebook login is read at construction to decide the gift
 * icon.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.PrefsUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.request2.AccountDbHelper;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.request2.LoginManager2;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.List;

/**
 * Login view whose two main buttons are driven by ButtonConfig objects built in initState, so a
 * button's platform is decided by config, not by its layout position.
 */
public class ThirdLoginView extends BaseView implements View.OnClickListener {
    /**
     * Set by the platform sign-in callbacks, including failed ones, and read later by startLogin,
     * onResult and applyLoginType.
     */
    private String openId = null;
    /**
     * Passed only to the type 10 request and to saveFacebookAccount.
     */
    private String extraData = null;
    private CheckBox agreeCheckBox;
    private BaseActivity activity = null;
    private LayoutInflater layoutInflater = null;
    private LinearLayout firstButton;
    private TextView firstText;
    private ImageView firstIcon;
    private ImageView giftIcon;
    private View emptyDivider;
    private LinearLayout secondButton;
    private TextView secondText;
    private ImageView secondIcon;
    private TextView servicesText;
    private TextView servicesClickText;
    /**
     * Starts as the Facebook config but may be swapped with secondConfig in initState, so code
     * must not assume the first button is Facebook.
     */
    private ButtonConfig firstConfig;
    private ButtonConfig secondConfig;
    /**
     * Preferences file and key for the flag set after a successful Facebook login; initState reads
     * it once, so a change shows only on the next construction.
     */
    private final static String PREFS_NAME = "ThirdLoginState";
    private final static String FACEBOOK_STATE_KEY = "facebook_login_state";
    private boolean facebookLoggedIn = false;

    /**
     * Copies taken in startLogin just before the background task starts; doInBackground and
     * onResult read these, not the live fields.
     */
    private String loginOpenId = null;
    private String loginExtra = null;
    /**
     * Tourist user id read once in initState; empty means a guest tap creates an account,
     * otherwise the create-or-reuse dialog is shown.
     */
    private String savedUserId;


    /**
     * Account information manager
     */
    private AccountDbHelper loginSession;

    /**
     * initState must run before findViews, because findViews ends with setFirst and setSecond,
     * which read the configs. An exception in findViews is caught and printed, so construction
     * still finishes, but views looked up after the failing call stay null.
     */
    public ThirdLoginView(BaseActivity activity, boolean isRelogin) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_login_view_third"));
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(getContext());
        this.loginSession = AccountDbHelper.getInstance(getContext());
        initState();
        try {
            findViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gift flag is true only when AppSignature.stateCode is 1 and no Facebook login has been
     * recorded. A button is hidden when its platform's key (appId for Facebook, channelKey for
     * Google) is empty.
     */
    private void initState() {
        facebookLoggedIn = PrefsUtil.getBoolean(activity, PREFS_NAME, FACEBOOK_STATE_KEY);
        final boolean showgift = (AppSignature.stateCode == 1 && !facebookLoggedIn);
        Logger.logDebug("Global.FACEBOOK_DiSCOUNTSIGN == 1 == " + (AppSignature.stateCode == 1));
        Logger.logDebug("facebookLogin == " + !facebookLoggedIn);
        Logger.logDebug("showgift == " + showgift);
        // Login type 4 is Facebook, 6 is Google
        firstConfig = new ButtonConfig(activity, 4, "cmge_third_login_facebook", "cmge_third_facebook", "third_color_facebook", "cmge_thrid_login_first_background", showgift, TextUtils.isEmpty(AppSignature.appId));
        secondConfig = new ButtonConfig(activity, 6, "cmge_third_login_google", "cmge_third_google", "third_color_google", "cmge_thrid_login_second_background", false, TextUtils.isEmpty(AppSignature.channelKey));

        // When retryCount is below errorCode the configs trade slots. setSecond never reads
        // showGift, so after a swap the gift icon is hidden: the first slot then holds the Google
        // config, whose showGift is always false.
        if (AppSignature.retryCount < AppSignature.errorCode) {
            ButtonConfig temp = firstConfig;
            firstConfig = secondConfig;
            secondConfig = temp;
        }
        savedUserId = LoginManager2.getTouristUserId(activity);
    }

    /**
     * Takes a string resource id; showMessage below takes literal text.
     */
    private void showToast(int msgId) {
        Toast.makeText(activity, msgId, Toast.LENGTH_SHORT).show();
    }


    /**
     * 新建账号
     */
    private void showNewAccountDialog() {
        // Offered only when a tourist id is saved. The positive button creates a fresh guest
        // account and the negative one logs back into the saved id.
        AlertDialog.Builder build = new AlertDialog.Builder(activity);
        build.setTitle(ResUtil.getStringId(activity, "create_new_account"));
        build.setMessage(ResUtil.getStringId(activity, "create_new_account_warn"));
        build.setPositiveButton(ResUtil.getStringId(activity, "create_new_account_confim"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                createAccount();
            }
        });
        build.setNegativeButton(ResUtil.getStringId(activity, "create_new_account_login_old"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Returning here sends no login request; loading is still hidden by the dismiss
                // listener below.
                if (TextUtils.isEmpty(savedUserId)) {
                    return;
                }

                // Integer.parseInt throws NumberFormatException for a stored id that is not
                // numeric; nothing here catches it.
                int userId = Integer.parseInt(savedUserId);
                LoginManager2.getInstance().loginByType(activity, userId, new ILoginCallback() {
                    @Override
                    public void callback(int code, String msg, LoginResult loginResult) {
                        // A non-zero code hides loading and toasts the message if there is one; on
                        // success the result is marked as login type 1, the guest type.
                        if (code != 0) { activity.hideLoading(); if (!TextUtils.isEmpty(msg)) showMessage(msg); return; }
                        loginResult.loginType = 1;
                        ((LoginActivity) activity).onLoginSucceeded(loginResult);
                    }
                });
            }
        });

        // Runs whenever the dialog closes, including after either button, so loading is hidden
        // even while a login request from the negative button is still running.
        build.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.hideLoading();
            }
        });
        build.show();
    }


    /**
     * Performs the server login for types 4, 5, 6, 9, 10 and 13 only; any other type matches no
     * case and the method does nothing. Example: bindAndLogin calls it with 4 after a Facebook
     * sign-in that has no bound account.
     */
    private void startLogin(final int loginType) {
        Logger.logDebug("startLogin 1 = " + loginType);
        switch (loginType) {
            case 4:
            case 5:
            case 6:
            case 9:
            case 10:
            case 13:


                // The extra value is always sent empty; only type 10 adds extraData through a
                // separate argument.
                loginOpenId = openId;
                loginExtra = "";

                Logger.logDebug("startLogin 2 = " + loginType);

                // Without a network the request is never built, so loading is hidden here and a
                // toast is shown.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    activity.hideLoading();
                    showToast(ResUtil.getStringId(activity, "cmge_no_netwrok_connected"));
                    return;
                }

                Logger.logDebug("startLogin 3 = " + loginType);
                // Records how many accounts are stored locally before the login request starts.
                AccountUtil.accountCount = loginSession.getAllAccounts().size();
                BackgroundTask<LoginResponse> task = new BackgroundTask() {
                    int resultLoginType = 0;

                    @Override
                    protected LoginResponse doInBackground() {
                        Logger.logDebug("doInBackground 1 = " + loginType);
                        // Type 10 uses the request variant that also carries extraData; every
                        // other type goes through doUserLogin2.
                        if (10 == loginType) {
                            return LoginApi.getInstance(activity).doUserLoginWithOptionalField(loginOpenId, loginExtra, extraData, loginType);
                        } else {
                            Logger.logDebug("doInBackground 2 = " + loginType);
                            return LoginApi.getInstance(activity).doUserLogin2(loginOpenId, loginExtra, loginType);
                        }
                    }

                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    protected void onResult(Object result) {
                        // A null response shows the network error toast; a response with a
                        // non-zero code toasts the server message only when it is non-empty; code
                        // 0 builds and delivers a LoginResult.
                        LoginResponse UserLoginResult = (LoginResponse) result;
                        activity.hideLoading();
                        resultLoginType = 0;
                        Logger.logDebug("onPostExecute 1 UserLoginResult = " + UserLoginResult);
                        if (UserLoginResult != null) {
                            if (UserLoginResult.code == 0) {
                                if (loginType == 1) {
                                    resultLoginType = 0;
                                    GuestAccountStore.saveAccount(activity, loginOpenId, loginExtra, DeviceInfo.getUserId(activity), UserLoginResult.payload.userId);
                                } else {
                                    // The server's first-login flag (1 when this login made the
                                    // account) becomes the result's isNewAccount.
                                    resultLoginType = UserLoginResult.payload.flags.firstLogin;
                                }
                                String userName = DeviceInfo.getUserName(activity);
                                // Falls back to the numeric device user id as text when no user
                                // name is stored, for example 12345 becomes "12345".
                                if (userName == null || "".equals(userName)) {
                                    userName = "" + DeviceInfo.getUserId(activity);
                                }

                                // Each server flag counts only when it equals exactly 1; any other
                                // value gives false.
                                boolean isFulldata = UserLoginResult.payload.flags.google == 1;
                                boolean emailBindValue = UserLoginResult.payload.flags.bound == 1;

                                LoginResult loginResult = new LoginResult(DeviceInfo.getDeviceId(activity), userName, DeviceInfo.getToken(activity),
                                        resultLoginType, UserLoginResult.payload.userType, UserLoginResult.payload.userId, UserLoginResult.payload.sessionToken, emailBindValue, isFulldata);
                                // Login type and openId are saved for every successful login.
                                // Types 4 and 10 also store the Facebook account and set the flag
                                // that hides the gift icon on the next construction.
                                AccountUtil.saveLoginType(activity, loginType);
                                AccountUtil.saveOpenId(activity, openId);
                                Logger.logDebug("save = " + (4 == loginType || 10 == loginType));
                                if (4 == loginType || 10 == loginType) {
                                    AccountUtil.saveFacebookAccount(activity, openId, extraData);
                                    PrefsUtil.putBoolean(activity, PREFS_NAME, FACEBOOK_STATE_KEY, true);
                                    Logger.logDebug("save ==================done ");
                                    Logger.logDebug("save ========= " + PrefsUtil.getBoolean(activity, PREFS_NAME, FACEBOOK_STATE_KEY));
                                }

                                if (6 == loginType) {
                                    AccountUtil.saveGoogleOpenId(activity, openId);
                                }

                                // Sets the result's login type before the activity receives it; 10
                                // is reported as 4.
                                applyLoginType(loginResult, loginType);
                                ((LoginActivity) activity).onLoginSucceeded(loginResult);
                            } else {
                                String msg = UserLoginResult.message;
                                if (msg != null && !"".equals(msg)) {
                                    showMessage(UserLoginResult.message);
                                }
                            }
                        } else {
                            showToast(ResUtil.getStringId(activity, "cmge_netwrok_error"));
                        }
                    }

                    @Override
                    protected void onCancelled() {
                    }
                };
                Logger.logDebug("startLogin 4 = " + loginType);
                task.execute();
        }
    }

    /**
     * Maps 4 and 10 to 4 and 6 to 6. For types 5, 9 and 13 loginResult.loginType keeps whatever
     * value the LoginResult constructor gave it. It also rewrites loginOpenId from openId.
     */
    private void applyLoginType(LoginResult loginResult, int loginType) {
        loginOpenId = openId;
        if (loginType == 4 || 10 == loginType) {
            loginResult.loginType = 4;
        } else if (loginType == 6) {
            loginResult.loginType = 6;
        }
    }

    /**
     * Logs in with the given account id.
     */
    private void loginWithAccount(String rawAccount) {
        // Logs into a raw account id, marks the result as guest type 1 and hides loading before
        // delivery; the code argument is not read.
        LoginManager2.getInstance().loginByAccountId(activity, rawAccount, new ILoginCallback() {
            @Override
            public void callback(int code, String msg, LoginResult loginResult) {
                loginResult.loginType = 1;
                activity.hideLoading();
                ((LoginActivity) activity).onLoginSucceeded(loginResult);
            }
        });
    }

    /**
     * On success the new user id is saved as the tourist id, so the next guest tap shows the
     * create-or-reuse dialog instead of creating another account. On failure loading is hidden and
     * any message is toasted.
     */
    private void createAccount() {
        LoginManager2.getInstance().loginInternal(activity, false, false, new ILoginCallback() {
            @Override
            public void callback(int code, String msg, LoginResult loginResult) {
                if (code == 0) {
                    loginResult.loginType = 1;
                    LoginManager2.saveTouristUserId(activity, loginResult.userId);
                    ((LoginActivity) activity).onLoginSucceeded(loginResult);
                } else {
                    activity.hideLoading();
                    if (!TextUtils.isEmpty(msg)) {
                        showMessage(msg);
                    }
                }
            }
        }, true);
    }


    private boolean isAgreeChecked() {
        return agreeCheckBox.isChecked();
    }

    /**
     * Applies a config's background, icon, text and color to the first slot; the gift icon follows
     * config.showGift.
     */
    private void setFirst(ButtonConfig config) {
        firstButton.setBackgroundResource(config.backgroundId);
        firstIcon.setImageResource(config.iconId);
        firstText.setText(config.textId);
        firstText.setTextColor(getColor(config.colorId));
        Logger.logDebug("config.showgift = " + config.showGift);
        if (config.showGift) {
            giftIcon.setVisibility(VISIBLE);
        } else {
            giftIcon.setVisibility(GONE);
        }
        // A hidden first button also hides the shared divider.
        if (config.hidden) {
            firstButton.setVisibility(GONE);
            emptyDivider.setVisibility(GONE);
        } else {
            firstButton.setVisibility(VISIBLE);
            emptyDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Runs after setFirst and also sets the shared divider, so the second button's hidden flag
     * decides the divider's final state. Example: first hidden and second shown leaves the divider
     * visible.
     */
    private void setSecond(ButtonConfig config) {
        secondButton.setBackgroundResource(config.backgroundId);
        secondIcon.setImageResource(config.iconId);
        secondText.setText(config.textId);
        secondText.setTextColor(getColor(config.colorId));

        if (config.hidden) {
            secondButton.setVisibility(GONE);
            emptyDivider.setVisibility(GONE);
        } else {
            secondButton.setVisibility(VISIBLE);
            emptyDivider.setVisibility(VISIBLE);
        }

        // Match the first button's size
        if (AccountUtil.getLayoutMode(activity).equals("1")) {
            ViewGroup.LayoutParams params = secondButton.getLayoutParams();
            params.width = firstButton.getLayoutParams().width;
            params.height = firstButton.getLayoutParams().height;
            secondButton.setLayoutParams(params);
        }
    }

    /**
     * ContextCompat resolves the color id against the activity's theme, so callers pass a resource
     * id, not a color value.
     */
    public int getColor(int colorId) {
        return androidx.core.content.ContextCompat.getColor(activity, colorId);
    }

    /**
     * Looks up every view by resource name through ResUtil, attaches this view as click listener,
     * then applies both configs last, once every view field they touch is assigned.
     */
    protected void findViews() {
        firstButton = (LinearLayout) findViewById(ResUtil.getId(activity, "thrid_login_first"));
        firstButton.setOnClickListener(this);
        firstIcon = (ImageView) findViewById(ResUtil.getId(activity, "third_login_first_icon"));
        firstText = (TextView) findViewById(ResUtil.getId(activity, "third_login_first_tv"));
        emptyDivider = findViewById(ResUtil.getId(activity, "thrid_login_empty"));
        secondButton = (LinearLayout) findViewById(ResUtil.getId(activity, "thrid_login_second"));
        secondButton.setOnClickListener(this);
        secondIcon = (ImageView) findViewById(ResUtil.getId(activity, "third_login_second_icon"));
        secondText = (TextView) findViewById(ResUtil.getId(activity, "third_login_second_tv"));
        agreeCheckBox = (CheckBox) findViewById(ResUtil.getId(activity, "third_login_services_checkbox"));
        servicesText = (TextView) findViewById(ResUtil.getId(activity, "third_login_services_tv"));
        servicesClickText = (TextView) findViewById(ResUtil.getId(activity, "third_login_services_click_tv"));
        // Sets the paint flags to underline only, replacing any flags the paint had before.
        servicesClickText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        servicesClickText.setOnClickListener(this);
        findViewById(ResUtil.getId(activity, "third_login_other_forget")).setOnClickListener(this);
        findViewById(ResUtil.getId(activity, "cmge_thrid_login_close")).setOnClickListener(this);
        giftIcon = (ImageView) findViewById(ResUtil.getId(activity, "third_login_first_gift"));
        // Guest login
        findViewById(ResUtil.getId(activity, "third_login_other_tourist")).setOnClickListener(this);
        setFirst(firstConfig);
        setSecond(secondConfig);
    }

    /**
     * Entry point for every login click. Without the checkbox only a toast appears and loading
     * never starts. Types 4 and 10 use Facebook, type 6 uses Google and type 1 is the guest path;
     * any other type leaves loading showing with no request.
     */
    public void performThirdLogin(int loginType) {
        if (!isAgreeChecked()) {
            showToast(ResUtil.getStringId(activity, "cmge_agree_no"));
            return;
        }
        activity.showLoading();
        if (loginType == 4 || loginType == 10) {

            // With no Facebook login object available, loading is hidden and the click ends
            // silently.
            if (ThirdLoginManager.getInstance().getFacebookLogin() == null) {
                activity.hideLoading();
                return;
            }
            // Platform 2 is Facebook
            LoginManager2.getInstance().loginThirdParty(activity, 2, new LoginManager2.ThirdLoginCallback() {
                @Override
                public void onLoginResult(boolean result, String code, String errorMsg, String openId, String ext) {
                    Logger.logDebug("openId = " + openId + " extra" + ext);
                    // Stored before the success check, so a failed sign-in still overwrites the
                    // previous openId.
                    ThirdLoginView.this.openId = openId;
                    if (result) {
                        // The platform number 2 is passed on here; bindAndLogin maps it back to
                        // login type 4.
                        loginWithThird(2, openId, ext);
                    } else {
                        activity.hideLoading();
                        showMessage(errorMsg);
                    }
                }
            });
        } else if (loginType == 6) {
            // Platform 1 is Google
            LoginManager2.getInstance().loginThirdParty(activity, 1, new LoginManager2.ThirdLoginCallback() {
                @Override
                public void onLoginResult(boolean result, String code, String errorMsg, String openId, String ext) {
                    Logger.logDebug("openId = " + openId + " extra" + ext);
                    ThirdLoginView.this.openId = openId;
                    if (result) {
                        loginWithThird(1, openId, ext);
                    } else {
                        activity.hideLoading();
                        showMessage(errorMsg);
                    }
                }
            });
        } else if (loginType == 1) {
            // No saved tourist id creates an account directly; a saved one asks the user first.
            if (TextUtils.isEmpty(savedUserId)) {
                createAccount();
            } else {
                showNewAccountDialog();
            }
        }
    }


    /**
     * Asks LoginManager2 which accounts are bound to this platform identity. The callback ignores
     * its success flag, code and message and passes only the account id list on to bindAndLogin.
     */
    public void loginWithThird(final int loginType, String openId, String ext) {
        LoginManager2.getInstance().operateThirdBind(activity, loginType, 0L, 1, openId, ext, null, new IOperationThirdCallback() {
            @Override
            public void operationCallback(boolean success, String code, String msg, List<String> accountIds, String thirdInfo) {
                bindAndLogin(accountIds, loginType);
            }
        }, false);
    }

    private void bindAndLogin(List<String> account, final int loginType) {
        Logger.logDebug("bind list " + account);
        // With at least one bound account, only the first in the list is used, whatever the list's
        // length.
        if (account != null && account.size() > 0) {
            LoginManager2.getInstance().loginByAccountId(activity, account.get(0), new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginResult) {
                    if (code != 0) { activity.hideLoading(); if (!TextUtils.isEmpty(msg)) showMessage(msg); return; }
                    // Platform 2 becomes result type 4 and sets the Facebook flag; platform 1
                    // becomes type 6.
                    if (loginType == 2) {
                        loginResult.loginType = 4;
                        PrefsUtil.putBoolean(activity, PREFS_NAME, FACEBOOK_STATE_KEY, true);
                    } else if (loginType == 1) {
                        loginResult.loginType = 6;
                    }

                    activity.hideLoading();
                    ((LoginActivity) activity).onLoginSucceeded(loginResult);
                }
            });
        } else {
            // A null or empty list falls back to the server login through startLogin with the
            // mapped type; any other platform number returns here without a request.
            int nextLoginType;
            if (loginType == 2) {
                nextLoginType = 4;
            } else if (loginType == 1) {
                nextLoginType = 6;
            } else {
                return;
            }

            startLogin(nextLoginType);
        }
    }

    public void showMessage(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ids are compared through ResUtil lookups, not a switch, because the ids are resolved by name
     * when the app runs. The two main buttons send their config's login type, so a swap in
     * initState also swaps which platform each one starts.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int loginTypeValue;
        Logger.logDebug("login 1");
        if (id == ResUtil.getId(activity, "thrid_login_first")) {
            loginTypeValue = firstConfig.loginType;
            performThirdLogin(loginTypeValue);
        } else if (id == ResUtil.getId(activity, "thrid_login_second")) {
            loginTypeValue = secondConfig.loginType;
            performThirdLogin(loginTypeValue);
        } else if (id == ResUtil.getId(activity, "third_login_other_tourist")) {
            performThirdLogin(1);
        } else if (id == ResUtil.getId(activity, "third_login_services_click_tv")) {
            // The terms and forgot-password views get the application context plus the activity,
            // which displays them through showView.
            activity.showView(new TermsView(activity.getApplicationContext(), activity));
        } else if (id == ResUtil.getId(activity, "third_login_other_forget")) {
            activity.showView(new ForgetPwdWebView(activity.getApplicationContext(), activity));
        } else if (id == ResUtil.getId(activity, "cmge_thrid_login_close")) {
            ((LoginActivity) activity).onUserQuit();
        }
    }

    /**
     * Holds one button's login type, resolved resource ids and its gift and hidden flags; the ids
     * are resolved once in the constructor from resource names.
     */
    class ButtonConfig {
        public int loginType;
        public int backgroundId;
        public int iconId;
        public int textId;
        public int colorId;
        public boolean showGift;
        public boolean hidden = false;

        public ButtonConfig(Context context, int loginType, String iconName, String textName, String colorName, String backgroundname, boolean showGift, boolean hide) {
            this.loginType = loginType;
            iconId = ResUtil.getDrawableId(context, iconName);
            textId = ResUtil.getStringId(context, textName);
            colorId = ResUtil.getColorId(context, colorName);
            backgroundId = ResUtil.getDrawableId(context, backgroundname);
            this.showGift = showGift;
            this.hidden = hide;
        }
    }
}
