/*
 * Runs the SDK's login screen. Static entry points store the caller's callback, relogin flag and
 * theme, then either show a quick auto-login dialog over the caller for the last stored account or
 * launch this activity as a new task. On a first login the activity asks for runtime permissions,
 * shows a start view with a spinner and contact details, and initializes the SDK on a background
 * task; on success, or at once on relogin, it swaps in the login layout and pushes the first login
 * view. Login views sit on a stack whose top is shown in the scroll container, and back presses
 * pop it until it empties, which reports a user quit. Success and quit both go to the static
 * loginCallback and finish the activity, while third-party results in onActivityResult go to the
 * matching handler from ThirdLoginManager.
 */
package com.peldevik.overseas.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.ConfigFlags;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.ContactInfo;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.BackgroundTask;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.TextUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.WaitingDialog;
import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.InputValidator;
import com.peldevik.overseas.sdk.login.views.AutoLoginView;
import com.peldevik.overseas.sdk.login.views.FindPasswordView;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.login.views.ThirdLoginView;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdLogin;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Login flow activity. Shows the start view while the SDK initializes, then hosts
 * the login views on a navigation stack and forwards third-party login results.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that carries the theme flag from startLoginFlow to onCreate, where it
     * becomes isTransparent.
     */
    private static final String THEME_KEY = "THEME";
    private LayoutInflater inflater;
    /** Background task for SDK initialization from start view. */
    BackgroundTask<InitResult> initTask;
    /**
     * Base context set in onCreate; every ResUtil lookup goes through it, so it must be set before
     * showStartView or initLoginViews run.
     */
    Context context = null;
    /** View navigation stack */
    private Stack<BaseView> viewStack = new Stack<BaseView>();
    private LinearLayout logoContainer;
    private LinearLayout titleBar;
    private ScrollView contentScroll;
    /**
     * One match-parent layout params object, reused for every view that updateContent adds to
     * contentScroll.
     */
    private FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Read from the intent's theme extra but forced false on Android 8.0 when the app targets
     * above 26; when true it skips cutout handling and gives LoginView the translucent background.
     */
    private boolean isTransparent = false;
    // Start view fields
    private TextView appNameText;
    /**
     * Stays null on relogin, where the start view is never shown, which is why onBackPressed
     * null-checks it before clearing the animation.
     */
    private ImageView rotateImage = null;

    /**
     * Static so startLoginFlow can set it before the activity exists; onCreate reads it to skip
     * the start view and SDK init, and onUserQuit reads it to decide whether to clear
     * AppSignature.signatureVerified.
     */
    public static boolean isRelogin = false;
    /** isRelogin under the name the second login line reads; both are set together. */
    public static boolean isChangingAccount = false;

    private RotateAnimation rotateAnimation = null;
    private TextView phoneText;
    private TextView emailText;
    /**
     * Formatted contact strings; they start empty and stay empty when neither the config nor the
     * manifest meta-data gives a value.
     */
    String email = "";
    String phone = "";
    private Button confirmButton;
    private LinearLayout titleSteps;
    private Button step1Button;
    private Button step2Button;
    private Button step3Button;
    private TextView titleDesc;
    private View rootView = null;
    /**
     * Set true once the login layout is shown; the delayed thread in showStartView checks it so it
     * does not reveal the contact texts after init has finished.
     */
    private boolean initDone = false;
    private WaitingDialog loadingDialog = null;
    /**
     * Last successful result, stored by onLoginSucceeded and returned by getLoginResult; null
     * until a login succeeds.
     */
    private LoginResult loginResult = null;

    /**
     * Static receiver for the outcome: code 0 with the result on success, -2 with null on user
     * quit. startLoginFlow sets it before the dialog or activity starts.
     */
    public static ILoginCallback loginCallback;

    /**
     * Set by startThirdPartyLogin and cleared by startDefaultLogin; picks ThirdLoginView over
     * LoginView as the first pushed view. The five-argument start overload leaves it as last set.
     */
    public static boolean thirdLoginMode = false;
    ImageView backButton;
    PackageManager pm;

    /**
     * Digests each signing certificate with SHA and Base64-encodes it, logging each hash; with
     * several signatures only the last is returned. Base64.DEFAULT ends the string with a newline.
     * If the lookup or digest throws, the exception's message is returned instead, in the same
     * String.
     */
    public static String getSignatureHash(Context ctx) {
        String keyhash = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("getKeyHashes()", "keyhashes:" + keyhash);
            }
        } catch (Exception e) {
            keyhash = e.getLocalizedMessage();
            e.printStackTrace();
        }
        return keyhash;
    }

    /**
     * Starts login using third-party login.
     */
    public synchronized static void startThirdPartyLogin(Activity caller, boolean isRelogin, ILoginCallback callback,
                                                         boolean theme) {
        // Set before delegating so onCreate, or the init result, pushes ThirdLoginView; whether
        // auto login may run comes from ClickFilter for this caller.
        thirdLoginMode = true;
        startLoginFlow(caller, isRelogin, callback, theme, ClickFilter.isAutoLoginAllowed(caller));
    }

    /**
     * Tries an auto login with the last used account; otherwise opens this activity.
     */
    public synchronized static void startLoginFlow(Activity caller, boolean isRelogin,
            ILoginCallback callback, boolean theme, boolean isAutoLoginAllow) {
        // A null caller or callback makes the call a silent no-op: nothing is launched and the
        // static flags and callback keep their old values.
        if (caller == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        Context appContext = caller.getBaseContext();
        Intent intent = new Intent(caller, LoginActivity.class);
        intent.putExtra(THEME_KEY, theme);
        // Both static flags and the callback are written before any branch, so the auto-login
        // dialog and the activity see the same state.
        LoginActivity.isRelogin = isRelogin;
        LoginActivity.isChangingAccount = isRelogin;
        loginCallback = callback;
        // Auto login is tried only on a first login, when allowed and online; otherwise, or when
        // the stored data for the last login type fails its checks, control falls through to
        // launching the activity.
        if (!isRelogin && isAutoLoginAllow && NetworkUtil.isNetworkAvailable(appContext)) {
            int lastLoginType = AccountUtil.getLastLoginType(appContext);
            Logger.logDebug(" loginType == " + lastLoginType);
            // Type 1 needs a stored account whose username passes either the non-empty check or
            // the phone check and whose password passes checkPassword; a null account or a failed
            // check falls through.
            if (1 == lastLoginType) {
                AccountInfo account = GuestAccountStore.getLastLoginAccount(appContext);
                if (account != null
                        && ((InputValidator.RESULT_OK == InputValidator.validateUsernameNotEmpty(account.username, caller)) || (InputValidator.RESULT_OK == InputValidator
                                .validatePhone(account.username, caller)))
                        && InputValidator.RESULT_OK == InputValidator.checkPassword(account.password, caller)) {
                    showAutoLoginDialog(caller, isRelogin, account, callback, theme, lastLoginType);
                    return;
                }
            } else if (4 == lastLoginType || 10 == lastLoginType) {
                Map<String, String> facebookInfo = AccountUtil.getFacebookInfo(appContext);
                if (facebookInfo != null && !facebookInfo.isEmpty()) {
                    String userId = facebookInfo.get("SDK_EXT_FACEBOOK_OPENID");
                    String groupId = facebookInfo.get("SDK_EXT_FACEBOOK_GROUPID");
                    final AccountInfo account = new AccountInfo(userId, groupId, 0);
                    showAutoLoginDialog(caller, isRelogin, account, callback, theme, lastLoginType);
                    return;
                }
            } else if (6 == lastLoginType) {
                Map<String, String> googleInfo = AccountUtil.getGoogleInfo(appContext);
                Logger.logDebug(" getGoogleInfo == " + googleInfo);
                if (googleInfo != null && !googleInfo.isEmpty()) {
                    String userId = googleInfo.get("SDK_EXT_GOOGLE_OPENID");
                    String groupId = "";
                    final AccountInfo account = new AccountInfo(userId, groupId, 0);
                    showAutoLoginDialog(caller, isRelogin, account, callback, theme, lastLoginType);
                    return;
                }
            }
        }

        // The start goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK; the
        // intent carries only the theme, the rest travels in the static fields.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        caller.getApplicationContext().startActivity(intent);
    }

    /**
     * Builds a full-width dialog anchored at the top holding an AutoLoginView, which gets the
     * callback and login type itself, so this activity is not started on this path. The dialog is
     * shown only when the caller's decor view is non-null.
     */
    public static synchronized void showAutoLoginDialog(Activity caller, final boolean isRelogin,
            final AccountInfo account, ILoginCallback callback, boolean theme, int loginType) {
        View parent = caller.getWindow().getDecorView();
        Dialog autoLoginDialog = new Dialog(caller, ResUtil.getStyleId(caller, "slyx_quick_login_dialog"));
        AutoLoginView passwordCheckView = new AutoLoginView(caller, autoLoginDialog, account, callback,
                loginType, theme);
        passwordCheckView.setFocusable(true);
        passwordCheckView.setFocusableInTouchMode(true);
        if (parent != null) {
            autoLoginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            autoLoginDialog.setContentView((View) passwordCheckView);
            Window dWindow = autoLoginDialog.getWindow();
            dWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dWindow.getAttributes();
            dWindow.setGravity(Gravity.TOP);
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Alpha applies to the whole dialog window, so its content is drawn at 70 percent
            // opacity.
            params.alpha = 0.7f;
            dWindow.setAttributes(params);
            autoLoginDialog.show();
        }
    }

    /** Checks a single permission; adds to collection if not granted. */
    private boolean checkPermission(List<String> needRequest, String perm) {
        // Returns true when granted or when a rationale should be shown, false when denied without
        // rationale; any permission not granted is still added to needRequest, so it is requested
        // either way.
        if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
            needRequest.add(perm);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows or hides the contact info texts on the UI thread.
     */
    private void setContactVisibility(int visible) {
        // Posted to the UI thread because the delayed thread in showStartView also calls this;
        // phoneText and emailText must be found before the runnable runs.
        runOnUiThread(new Runnable() {
            public void run() {
                phoneText.setVisibility(visible);
                emailText.setVisibility(visible);
            }
        });
    }

    public synchronized static void startDefaultLogin(Activity caller, boolean isRelogin, ILoginCallback callback,
                                                      boolean theme) {
        // Clears third-party mode so the first view pushed is LoginView.
        thirdLoginMode = false;
        startLoginFlow(caller, isRelogin, callback, theme, ClickFilter.isAutoLoginAllowed(caller));
    }

    public static void start(Activity caller, boolean isRelogin, ILoginCallback callback, boolean theme) {
        startDefaultLogin(caller, isRelogin, callback, theme);
    }

    /**
     * Unlike the other entry points, the caller decides auto-login permission, and thirdLoginMode
     * keeps whatever value it last had.
     */
    public static void start(Activity caller, boolean isRelogin, ILoginCallback callback, boolean theme,
                             boolean isAutoLoginAllow) {
        startLoginFlow(caller, isRelogin, callback, theme, isAutoLoginAllow);
    }

    /** Applies display cutout mode for notch support (API 28+). */
    private void applyCutoutMode() {
        // Transparent launches keep the default cutout mode. From Android 9 the window draws into
        // short-edge cutouts with a full-screen, stable layout; earlier versions are left
        // unchanged.
        if (isTransparent) {
            return;
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Shows the start view with contact info and SDK initialization.
     */
    private void showStartView() {
        DeviceInfo.init(context);
        setContentView(ResUtil.getLayoutId(context, "cmge_start_view"));
        appNameText = (TextView) findViewById(ResUtil.getId(context, "cmge_start_display_tv"));
        rotateImage = (ImageView) findViewById(ResUtil.getId(context, "cmge_start_img_rotate"));
        phoneText = (TextView) findViewById(ResUtil.getId(context, "cmge_start_phone_tv"));
        emailText = (TextView) findViewById(ResUtil.getId(context, "cmge_start_email_tv"));
        confirmButton = (Button) findViewById(ResUtil.getId(context, "cmge_start_confirm_btn"));
        confirmButton.setOnClickListener(this);
        pm = getPackageManager();
        String hotline;
        ContactInfo cfg = ClickFilter.getContactInfo(context);
        // Contact phone comes from ClickFilter's config when non-empty, else from SERVICES_PHONE
        // meta-data. The number replaces every lowercase x in the cmge_hotline template, so a
        // template "Tel: x" with 12345 gives "Tel: 12345".
        if (cfg != null && cfg.phone != null && !"".equals(cfg.phone)) {
            hotline = cfg.phone;
            phone = TextUtil.getString(getBaseContext(),
                    ResUtil.getStringId(context, "cmge_hotline")).replace("x", hotline);
        } else {
            // If the manifest has no meta-data bundle, bundle.get throws; the catch only logs it
            // and phone keeps its previous value.
            try {
                Bundle bundle = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                hotline = bundle.get("SERVICES_PHONE") != null ? bundle.get("SERVICES_PHONE").toString() : "";
                if (hotline != null && !"".equals(hotline)) {
                    phone = TextUtil.getString(getBaseContext(),
                            ResUtil.getStringId(context, "cmge_hotline")).replace("x", hotline);
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        }

        String supportEmail;
        // Same two-source lookup for the support email, using SERVICES_EMAIL and the cmge_email
        // template.
        if (cfg != null && cfg.email != null && !"".equals(cfg.email)) {
            supportEmail = cfg.email;
            email = TextUtil.getString(getBaseContext(),
                    ResUtil.getStringId(context, "cmge_email")).replace("x", supportEmail);
        } else {
            try {
                Bundle bundle = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                supportEmail = bundle.get("SERVICES_EMAIL") != null ? bundle.get("SERVICES_EMAIL").toString() : "";
                if (supportEmail != null && !"".equals(supportEmail)) {
                    email = TextUtil.getString(getBaseContext(),
                            ResUtil.getStringId(context, "cmge_email")).replace("x", supportEmail);
                }
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
        }

        phoneText.setText(phone);
        emailText.setText(email);
        initDone = false;

        // Contact texts start hidden; a background thread shows them after 3 seconds unless init
        // has finished by then. A failed or offline init shows them at once.
        setContactVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if (initDone || phoneText == null || emailText == null) {
                    return;
                }
                setContactVisibility(View.VISIBLE);
            }
        }.start();

        // Starts init right away; the confirm button calls the same method to retry.
        checkNetworkAndInit();
    }

    /** Creates or returns the rotation animation for the loading indicator. */
    private RotateAnimation getRotateAnimation() {
        // Built once and reused by every retry: a full turn around the view's centre every 1.5
        // seconds, linear and repeating without end (count -1).
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500L);
            rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        return rotateAnimation;
    }

    /** Checks network and starts SDK initialization if connected. */
    private void checkNetworkAndInit() {
        // Resets the start view to its loading state first, so a retry hides the earlier error
        // text and button.
        confirmButton.setVisibility(View.GONE);
        appNameText.setVisibility(View.GONE);
        rotateImage.setVisibility(View.VISIBLE);
        rotateImage.startAnimation(getRotateAnimation());
        // Offline: stops the spinner and shows the local-network error with the confirm button for
        // a retry; no task is created.
        if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
            setContactVisibility(View.VISIBLE);
            showToast(TextUtil.getString((Context) getBaseContext(), ResUtil
                    .getStringId(context, "cmge_no_netwrok_connected")));
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);
            appNameText.setText(TextUtil.getString((Context) getBaseContext(), ResUtil
                    .getStringId(context, "cmge_sdk_init_local_network_error")));
            appNameText.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            // Each call creates a new task and replaces initTask, so onDestroy only reaches the
            // latest one.
            initTask = new BackgroundTask<InitResult>() {

                @Override
                public Activity getActivity() {
                    return LoginActivity.this;
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                protected InitResult doInBackground() {
                    return initSdk();
                }

                private InitResult initSdk() {
                    return SdkInitializer.initialize(getBaseContext());
                }

                // A null result only stops the spinner and shows the contact texts.
                protected void onResult(InitResult result) {
                    rotateImage.clearAnimation();
                    rotateImage.setVisibility(View.GONE);
                    setContactVisibility(View.VISIBLE);
                    if (result != null) {
                        // On success the login layout inflated in onCreate replaces the start
                        // view, its parts are looked up, and the first view is pushed:
                        // ThirdLoginView in third-party mode, LoginView otherwise.
                        if (result.code == InitResult.INIT_SUCCEEDED) {
                            Logger.logError("Sdk Initilization is done");
                            initDone = true;
                            setContentView(rootView);
                            initLoginViews();
                            titleBar.setVisibility(View.GONE);
                            if (thirdLoginMode) {
                                showThirdLoginView();
                            } else {
                                pushView(new LoginView(LoginActivity.this, isTransparent));
                            }
                        } else {
                            // The network-or-server error code shows a localized message; any
                            // other failure shows result.desc as given. Either way the confirm
                            // button returns for a retry.
                            if (InitResult.INIT_NETWORK_OR_SERVER_ERROR.equalsIgnoreCase(result.desc)) {
                                appNameText.setText(TextUtil.getString((Context) getBaseContext(), ResUtil
                                        .getStringId(context, "cmge_sdk_init_network_server_error")));
                            } else {
                                appNameText.setText(result.desc);
                            }
                            confirmButton.setVisibility(View.VISIBLE);
                            appNameText.setVisibility(View.VISIBLE);
                        }
                    }
                }

            };
            initTask.execute();
        }
    }

    /** Initializes all login view components from inflated layout. */
    private void initLoginViews() {
        // Must run after rootView is the content view, since every lookup goes through the
        // activity's findViewById; a bitLogin of 0 hides the logo bar.
        titleBar = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_title_bar"));
        logoContainer = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_logo_bar"));
        if (ConfigFlags.bitLogin == 0) {
            logoContainer.setVisibility(View.GONE);
        } else {
            logoContainer.setVisibility(View.VISIBLE);
        }
        backButton = (ImageView) findViewById(ResUtil.getId(context, "cmge_back"));
        backButton.setOnClickListener(this);
        titleDesc = (TextView) findViewById(ResUtil.getId(context, "cmge_title_desc"));
        titleSteps = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_title_steps"));
        step1Button = (Button) findViewById(ResUtil.getId(context, "cmge_step1"));
        step1Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each step button forwards to the matching step of a FindPasswordView on top of
                // the stack and does nothing for other views.
                if (viewStack.peek() instanceof FindPasswordView) {
                    FindPasswordView view = (FindPasswordView) viewStack.peek();
                    view.showStep1();
                }
            }
        });
        step2Button = (Button) findViewById(ResUtil.getId(context, "cmge_step2"));
        step2Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (viewStack.peek() instanceof FindPasswordView) {
                    FindPasswordView view = (FindPasswordView) viewStack.peek();
                    view.showStep2();
                }
            }
        });
        step3Button = (Button) findViewById(ResUtil.getId(context, "cmge_step3"));
        step3Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (viewStack.peek() instanceof FindPasswordView) {
                    FindPasswordView view = (FindPasswordView) viewStack.peek();
                    view.showStep3();

                }
            }
        });
        contentScroll = (ScrollView) findViewById(ResUtil.getId(context, "cmge_login_content"));
    }

    /** Shows the third-party login view, hiding the logo bar. */
    private void showThirdLoginView() {
        // Also sets the static ConfigFlags.bitLogin to 0, so setLogoVisibility and later
        // initLoginViews calls keep the logo hidden afterwards.
        logoContainer.setVisibility(View.GONE);
        ConfigFlags.bitLogin = 0;
        pushView(new ThirdLoginView(this, isTransparent));
    }

    /** Checks and requests required runtime permissions. */
    private boolean checkRequiredPermissions() {
        // Requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE together, with code 0, when either
        // is missing and returns false, leaving onRequestPermissionsResult to show the start view;
        // returns true only when both are already granted.
        List<String> failReason = new ArrayList<String>();
        List<String> needRequest = new ArrayList<String>();
        if (!checkPermission(needRequest, Manifest.permission.READ_PHONE_STATE)) {
            failReason.add("read phone");
        }
        if (!checkPermission(needRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            failReason.add("Read Tcard");
        }
        if (needRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]), 0);
            return false;
        }
        return true;
    }

    @Override
    public void showLoading() {
        // Any earlier dialog is dismissed first so only one is tracked. Cancelling shows a
        // cancelled toast and re-enables the top view through setEnabledFlag(true); errors while
        // showing are swallowed.
        dismissLoading();
        if (isFinishing()) {
            return;
        }
        loadingDialog = new WaitingDialog(this, new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (viewStack.size() > 0) {
                    showToast(TextUtil.getString((Context) getBaseContext(),
                            ResUtil.getStringId(context, "cmge_operate_cancelled")));
                    viewStack.peek().setEnabledFlag(true);
                }

            }
        });
        try {
            loadingDialog.showIt();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void setLogoVisibility(int visible) {
        if (logoContainer == null) {
            return;
        }
        // A bitLogin of 0 overrides the requested visibility, so the logo stays hidden whatever
        // the caller asks.
        if (ConfigFlags.bitLogin == 0) {
            logoContainer.setVisibility(View.GONE);
        } else {
            logoContainer.setVisibility(visible);
        }
    }

    @Override
    public void onStepProgress(int current, int total) {
    }

    @Override
    public void setTitleDesc(int visible, String desc) {
        // A null desc changes only visibility and keeps the previous text; titleDesc is found in
        // initLoginViews, which must have run.
        titleDesc.setVisibility(visible);
        if (desc != null) {
            titleDesc.setText(desc);
        }
    }

    public void notifyLoginSucceeded(LoginResult account) {
        onLoginSucceeded(account);
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Marks the signature verified, reports code 0 and syncs orders only when a callback is set;
     * the activity finishes either way, so with no callback the result stays only in loginResult.
     */
    public void onLoginSucceeded(LoginResult account) {
        loginResult = account;
        if (loginCallback != null) {
            AppSignature.signatureVerified = true;
            loginCallback.callback(0, "SUCCEEDED", account);
            Utils.syncOrders(this);
        } else {
            Logger.logError("logincallback is null");
        }
        this.finish();
        Logger.logError("LoginActivity Finished");
    }

    @Override
    public void pushView(BaseView view) {
        // updateContent needs contentScroll, so views can only be pushed after initLoginViews.
        viewStack.push(view);
        updateContent(view);
    }

    @Override
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            if (titleBar != null) {
                titleBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismissLoading() {
        // Skips the dismiss call while the activity is finishing, but always drops the reference.
        if (loadingDialog != null
                && loadingDialog.isShowing()
                && !isFinishing()) {
            loadingDialog.DismissIt();
        }
        loadingDialog = null;
    }

    @Override
    public void setStepState(int visible, int stepIndex) {
        // Index 1 to 3 selects exactly that step button; any other index only changes the strip's
        // visibility and leaves the selection as it was.
        titleSteps.setVisibility(visible);
        switch (stepIndex) {
            case 1:
                step1Button.setSelected(true);
                step2Button.setSelected(false);
                step3Button.setSelected(false);
                break;
            case 2:
                step1Button.setSelected(false);
                step2Button.setSelected(true);
                step3Button.setSelected(false);
                break;
            case 3:
                step1Button.setSelected(false);
                step2Button.setSelected(false);
                step3Button.setSelected(true);
                break;
        }
    }

    @Override
    public void setStep1Text(String text) {
        step1Button.setText(text);

    }

    @Override
    public void setStep2Text(String text) {
        step2Button.setText(text);

    }

    @Override
    public void setStep3Text(String text) {
        step3Button.setText(text);
    }

    @Override
    public void popView() {
        // Only removes the top; the caller must show the new top through updateContent. An empty
        // stack is left as is.
        if (viewStack.size() > 0) {
            viewStack.pop();
        }
    }

    @Override
    public void goBack() {
        // Runs the same path as the back key, so a view can pop itself or trigger a quit.
        onBackPressed();
    }

    public void setCustomFlag(boolean flag) {
    }

    // The title bar's parts, for the views that set them up themselves.
    public ImageView getBackImge() {
        return backButton;
    }

    public ImageView getCloseImge() {
        // Looked up on each call, so it returns null before the login layout is the content view.
        return (ImageView) findViewById(ResUtil.getId(context, "cmge_close"));
    }

    public View getLogoView() {
        return logoContainer;
    }

    public TextView getTitleTextView() {
        return titleDesc;
    }

    /** Puts the title bar back as the login views leave it: no title, the logo as configured. */
    public void initViewTitle(BaseActivity activity) {
        setTitleDesc(View.GONE, null);
        setLogoVisibility(View.VISIBLE);
    }

    public void onUserQuit() {
        // Only a first login clears AppSignature.signatureVerified; on relogin the earlier
        // verified state is kept. Reports -2 with a null result and finishes.
        if (!isRelogin) {
            AppSignature.signatureVerified = false;
        }
        if (loginCallback != null) {
            loginCallback.callback(-2, "USER_QUIT", null);
        } else {
            Logger.logError("logincallback is null");
        }
        this.finish();
        Logger.logError("LoginActivity Finished");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are matched against the Google, VK, Twitter and Line handlers in that
        // order. If none matches, an existing Facebook handler gets the result whatever its code;
        // with no Facebook handler the result is dropped.
        ICmgeThirdLogin loginView = null;
        if (ThirdLoginManager.getInstance().getGoogleLogin() != null
                && ThirdLoginManager.getInstance().getGoogleLogin()
                .getRequestCode() == requestCode) {
            loginView = ThirdLoginManager.getInstance().getGoogleLogin();
        }else if (ThirdLoginManager.getInstance().getVkLogin() != null
                && ThirdLoginManager.getInstance().getVkLogin().getRequestCode() == requestCode) {
            loginView = ThirdLoginManager.getInstance().getVkLogin();
        }else if (ThirdLoginManager.getInstance().getTwitterLogin() != null
                && ThirdLoginManager.getInstance().getTwitterLogin()
                .getRequestCode() == requestCode) {
            loginView = ThirdLoginManager.getInstance().getTwitterLogin();
        }else if (ThirdLoginManager.getInstance().getLineLogin() != null
                && ThirdLoginManager.getInstance().getLineLogin().getRequestCode() == requestCode) {
            loginView = ThirdLoginManager.getInstance().getLineLogin();
        }else if (ThirdLoginManager.getInstance().getFacebookLogin() != null) {
            loginView = ThirdLoginManager.getInstance().getFacebookLogin();
        } 
        else {
            return;
        }
        loginView.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the current view handles the back press, nothing else happens; otherwise
     * the top view is popped and the previous one shown, or the user quits.
     */
    @Override
    public void onBackPressed() {
        // Synchronized on the activity. On the start view the stack is empty, so back goes
        // straight to the quit branch, stopping the spinner and reporting a user quit.
        synchronized (this) {
            if (viewStack.size() > 0 && viewStack.peek().isReady()) {
                return;
            }

            popView();
            if (viewStack.size() > 0) {
                updateContent(viewStack.peek());
            } else {
                if (rotateImage != null) {
                    rotateImage.clearAnimation();
                }
                onUserQuit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are compared through ResUtil lookups: the back arrow shares onBackPressed and the
        // start view's confirm button retries init.
        if (view.getId() == ResUtil.getId(context, "cmge_back")) {
            onBackPressed();
        } else if (view.getId() == ResUtil.getId(context, "cmge_start_confirm_btn")) {
            checkNetworkAndInit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme extra is read before setTheme; on Android 8.0 with a target above 26 an opaque
        // full-screen theme replaces the translucent one and transparency is dropped.
        isTransparent = getIntent().getBooleanExtra(THEME_KEY, false);
        int android_version_code = Build.VERSION.SDK_INT;
        if (Build.VERSION_CODES.O == android_version_code && getApplicationInfo().targetSdkVersion > 26) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
            isTransparent = false;
        } else {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
        applyCutoutMode();
        // requestWindowFeature must come before any setContentView, which happens later in this
        // method or in showStartView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = getBaseContext();
        inflater = LayoutInflater.from(getBaseContext());
        // The login layout is inflated up front but becomes the content only after init, or at
        // once on relogin; updateContent recolors this root.
        rootView = inflater
                .inflate(ResUtil.getLayoutId(context, "cmge_login_activity"), null);
        Logger.logError("APK KEYHASH = " + getSignatureHash(this));
        // Relogin skips permissions, the start view and SDK init and goes straight to the first
        // login view.
        if (isRelogin) {
            initDone = true;
            setContentView(rootView);
            initLoginViews();
            titleBar.setVisibility(View.GONE);

            if (thirdLoginMode) {
                showThirdLoginView();
            } else {
                pushView(new LoginView(this, isTransparent));
            }
            return;
        }
        // From Android 6.0 the start view waits for the permission check; if a request was made,
        // onRequestPermissionsResult shows it instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkRequiredPermissions()) {
                showStartView();
            }
        } else {
            showStartView();
        }
    }

    @Override
    public  void onDestroy() {
        dismissLoading();
        if (initTask != null) {
            // Marks the latest init task cancelled before the activity is destroyed.
            initTask.setCancelled(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows the start view whatever was granted or denied, for any request code.
        showStartView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Updates the scroll content view and applies background. */
    public void updateContent(View newContent) {
        // Puts exactly one view in the scroll container. The root background is reset to the
        // normal color each call and only a LoginView in transparent mode gets the translucent
        // color, so moving to another view restores the normal background.
        contentScroll.removeAllViews();
        rootView.setBackgroundColor(TextUtil.getColor(context, ResUtil.getColorId(context, "cmge_background_color")));
        if (newContent instanceof LoginView && isTransparent) {
            rootView.setBackgroundColor(TextUtil.getColor(context, ResUtil.getColorId(context,
                    "cmge_background_translant_color")));
        }
        contentScroll.addView(newContent, contentParams);
    }
}
