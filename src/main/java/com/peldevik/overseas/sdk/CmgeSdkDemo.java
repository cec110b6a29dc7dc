/*
 * Builds a test screen whose buttons each call one operation on the CmgeSdkManager singleton:
 * several login flows, a Facebook binding, online and single-game payments, the account center,
 * showing or hiding a floating controller, and two quit paths. onCreate finds every view by
 * resource name through ResUtil and registers this activity as the click listener. onClick picks
 * the operation by matching the clicked view's id against ids looked up by name. Successful login
 * callbacks reveal the hidden payment section and may record a sample role, payment clicks share
 * one parameter map filled in onCreate, and singleGameLoggedIn links the single-game login
 * callbacks, onClick and onResume. Lifecycle methods pass quit, activity-result and pause events
 * to the SDK.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;

/**
 * Registered as the click listener for most buttons in onCreate, so a single onClick serves them
 * all by id; the single-game switch button gets its own anonymous listener instead.
 */
public class CmgeSdkDemo extends Activity implements View.OnClickListener {

    /**
     * Set true only by the single-game login and switch callbacks, cleared at the start of every
     * onClick, and read in onResume to decide whether to show the floating controller.
     */
    boolean singleGameLoggedIn = false;
    private TextView messageView;
    private Button testLoginButton;
    private Button loginButton;
    private Button singleLoginButton;
    private Button singleSwitchButton;
    private LinearLayout payLayout;
    private EditText moneyInput;
    private EditText propsIdInput;

    private Button thirdLoginButton;
    private Button bindFacebookButton;
    private Button bindGoogleButton;
    private Button unbindButton;
    private Button payOneButton;
    private Button payOneFButton;
    private Button openFloatButton;
    private Button closeFloatButton;
    private Button singlePayButton;
    private Button openManagerButton;
    private Button bindAccountButton;
    private Button netQuitButton;
    private Button singleQuitButton;
    /**
     * One map reused for every payment request: onCreate fills the fixed role and goods entries,
     * and each payment click overwrites only feePointID before handing this same map to the SDK,
     * so a value set by one click stays until another click replaces it.
     */
    private HashMap<String, String> payParams = new HashMap<String, String>();

    /**
     * Wraps the toast in runOnUiThread so it can be called from a callback on any thread; when
     * already on the UI thread the Runnable runs at once.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(CmgeSdkDemo.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void finish() {
        // The SDK quit hook runs before super.finish(), so it fires on every finish path,
        // including the back-press dialog; onDestroy calls the same hook again later.
        CmgeSdkManager.getInstance().onGameQuit(this.getBaseContext());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the SDK unfiltered, before the default handling, so
        // screens the SDK starts for a result can receive their outcome.
        CmgeSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back press does not close the screen directly: only the positive button calls finish(),
        // while the negative button and cancelling just dismiss the dialog.
        new AlertDialog.Builder(this).setMessage("确定退出？").setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void onClick(View v) {
        // Each branch below compares this id against an id looked up by resource name; the first
        // match wins, and an id matching no name falls through with no action.
        int id = v.getId();
        // Every click routed here clears the flag, whichever button was pressed, so the next
        // onResume will show the floating controller.
        singleGameLoggedIn = false;
        if (id == ResUtil.getId(getBaseContext(), "Button01")) {

            CmgeSdkManager.getInstance().launchLoginActivity(CmgeSdkDemo.this, new ILoginCallback() {

                public void callback(int cmge_sdk_common_login_ok, String info, LoginResult result) {
                    // Result code 0 takes the success path and -2 is logged under a fixed tag and
                    // toasted; any other code is ignored with no feedback.
                    if (cmge_sdk_common_login_ok == 0) {
                        showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId);
                        // The payment section stays hidden from onCreate until some login callback
                        // reports success.
                        payLayout.setVisibility(View.VISIBLE);
                        // The login flows differ at this call only in the second numeric argument
                        // (300 here, 600, 0 and 800 in the others); this first flow also records
                        // no role.
                        CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 300, true);
                    } else if (cmge_sdk_common_login_ok == -2) {
                        Log.e("cmge_sdk_login_user_quit", info);
                        showToast("Demo: 退出登录模块");
                    }
                }
            }, true);
        }

        else if (id == ResUtil.getId(getBaseContext(), "testLoginModuleBtn")) {

            // Same flow as the Button01 branch but with false as the last argument, and on success
            // it records a fixed role before showing the controller.
            CmgeSdkManager.getInstance().launchLoginActivity(CmgeSdkDemo.this, new ILoginCallback() {

                public void callback(int cmge_sdk_common_login_ok, String info, LoginResult result) {
                    if (cmge_sdk_common_login_ok == 0) {
                        showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId);
                        payLayout.setVisibility(View.VISIBLE);
                        // Fixed sample server, role and level strings; the switch-account branch
                        // records a different set.
                        CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "s1231", "serverId2", "r1233",
                                "熊猫4", "7");
                        CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 600, true);
                    } else if (cmge_sdk_common_login_ok == -2) {
                        Log.e("cmge_sdk_login_user_quit", info);
                        showToast("Demo: 退出登录模块");
                    }
                }
            }, false);
        } else if (id == ResUtil.getId(getBaseContext(), "demo_thridlogin")) {
            // thirdLogin takes no boolean argument; its success path matches the test-login branch
            // except for the controller position.
            CmgeSdkManager.getInstance().thirdLogin(CmgeSdkDemo.this, new ILoginCallback() {

                public void callback(int cmge_sdk_common_login_ok, String info, LoginResult result) {
                    if (cmge_sdk_common_login_ok == 0) {
                        showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId);
                        payLayout.setVisibility(View.VISIBLE);
                        CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "s1231", "serverId2", "r1233",
                                "熊猫4", "7");
                        CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 0, true);
                    } else if (cmge_sdk_common_login_ok == -2) {
                        Log.e("cmge_sdk_login_user_quit", info);
                        showToast("Demo: 退出登录模块");
                    }
                }
            });
        } else if (id == ResUtil.getId(getBaseContext(), "demo_bindfacebook")) {
            CmgeSdkManager.getInstance().bindingFaceBook(CmgeSdkDemo.this, new IBindThirdCallback() {

                @Override
                public void call(boolean flag, String inviteLink, String photoUrl, String sign) {
                    // Only the flag is shown; the invite link, photo URL and sign passed to the
                    // callback are not used.
                    showToast("Demo: bindFaceBook = " + flag);
                }
            });
        } else if (id == ResUtil.getId(getBaseContext(), "demo_bindgoogel")) {

        } else if (id == ResUtil.getId(getBaseContext(), "demo_unbind")) {

        } else if (id == ResUtil.getId(getBaseContext(), "paymentBtnOne")
                || id == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {
            // 支付
            String userMoney1X = propsIdInput.getText().toString();
            // The props field is prefilled in onCreate; if the user clears it, the hard-coded
            // fallback below becomes the fee point id.
            String userMoney2X = moneyInput.getText().toString();
            if ("".equals(userMoney1X)) {
                userMoney1X = "101191397";
            }
            // An empty amount skips the check entirely. Example: "2147483648" is one past the int
            // maximum, so parseInt throws and the click ends with a toast; "-5" parses and passes.
            if (!"".equals(userMoney2X)) {
                // Non-empty amount text that is not a whole number within int range is refused
                // with a toast, and no payment request is sent for that click.
                try {
                    Integer.parseInt(userMoney2X);
                } catch (NumberFormatException e) {
                    showToast("Demo: " + userMoney2X + " is not a valid amount");
                    return;
                }
            }
            // Both buttons send the same map with the same fee point id; they differ only in the
            // text of the toast their listener shows.
            CmgePayListener mCmgePayListener = null;
            if (ResUtil.getId(getBaseContext(), "paymentBtnOne") == id) {
                payParams.put("feePointID", userMoney1X);
                mCmgePayListener = new CmgePayListener() {

                    public void onPayFinish(PayCallbackInfo info) {
                        // The toast text is whatever PayCallbackInfo.toString() returns for the
                        // result the SDK reports.
                        Toast.makeText(CmgeSdkDemo.this, info.toString(), Toast.LENGTH_SHORT).show();
                    }
                };
                CmgeSdkManager.getInstance().pay(CmgeSdkDemo.this, payParams, mCmgePayListener);
            } else if (ResUtil.getId(getBaseContext(), "paymentBtnOneF") == id) {
                payParams.put("feePointID", userMoney1X);
                mCmgePayListener = new CmgePayListener() {

                    public void onPayFinish(PayCallbackInfo info) {
                        Toast.makeText(CmgeSdkDemo.this, "ＤＥＭＯ" + info.toString(), Toast.LENGTH_SHORT).show();
                    }
                };
                CmgeSdkManager.getInstance().pay(CmgeSdkDemo.this, payParams, mCmgePayListener);
            }

        } else if (id == ResUtil.getId(getBaseContext(), "paymentBtnTwo")) {
            // Because the map is shared, this empty feePointID stays in payParams until a
            // paymentBtnOne or paymentBtnOneF click puts a new value.
            payParams.put("feePointID", "");
            CmgeSdkManager.getInstance().singleGamePay(CmgeSdkDemo.this, payParams, new CmgePayListener() {

                public void onPayFinish(PayCallbackInfo info) {
                    Toast.makeText(CmgeSdkDemo.this, info.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (id == ResUtil.getId(getBaseContext(), "openMBtn")) {
            // Passes the base context rather than the activity, as the two float buttons also do.
            CmgeSdkManager.getInstance().openUserManagementCenter(getBaseContext());
        } else if (id == ResUtil.getId(getBaseContext(), "closefloat")) {
            // Same hide call that onPause makes; onResume may show the controller again depending
            // on singleGameLoggedIn.
            CmgeSdkManager.getInstance().hideDragonController(this.getBaseContext());
        } else if (id == ResUtil.getId(getBaseContext(), "openfloat")) {
            CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 0, 100, true);
        } else if (id == ResUtil.getId(getBaseContext(), "netgameout")) {
            // Calls the quit hook without finishing the activity; the hook runs again on finish
            // and onDestroy.
            CmgeSdkManager.getInstance().onGameQuit(CmgeSdkDemo.this);
        } else if (id == ResUtil.getId(getBaseContext(), "singlegameout")) {
            CmgeSdkManager.getInstance().singleGameQuit(CmgeSdkDemo.this, new ICmgeGameQuitCallBack() {

                public void callback() {
                    // System.exit(0) ends the whole process as soon as the SDK invokes this
                    // callback, so the usual pause and destroy callbacks of this activity do not
                    // run.
                    System.exit(0);
                }
            });
        } else if (id == ResUtil.getId(getBaseContext(), "bindMBtn")) {
            // Switching account repeats the login handling with a different sample role and
            // controller position 800.
            CmgeSdkManager.getInstance().switchLoginAccount(CmgeSdkDemo.this, new ILoginCallback() {

                public void callback(int cmge_sdk_common_login_ok, String info, LoginResult result) {
                    if (cmge_sdk_common_login_ok == 0) {
                        showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId);
                        payLayout.setVisibility(View.VISIBLE);
                        CmgeSdkManager.getInstance().recordUserRole(CmgeSdkDemo.this, "s1232", "serverId3", "r1234",
                                "熊猫5", "9");
                        CmgeSdkManager.getInstance().showDragonController(CmgeSdkDemo.this, 0, 800, true);
                    } else if (cmge_sdk_common_login_ok == -2) {
                        Log.e("cmge_sdk_login_user_quit", info);
                        showToast("Demo: 退出登录模块");
                    }
                }
            }, false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view are found by resource name through ResUtil, so all lookups
        // below depend on this setContentView having run first.
        setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_demo"));

        messageView = (TextView) findViewById(ResUtil.getId(getBaseContext(), "DemoMsg"));
        testLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn"));
        testLoginButton.setOnClickListener(this);
        testLoginButton.setVisibility(View.VISIBLE);

        thirdLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "demo_thridlogin"));
        thirdLoginButton.setOnClickListener(this);

        bindFacebookButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "demo_bindfacebook"));
        bindFacebookButton.setOnClickListener(this);
        bindGoogleButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "demo_bindgoogel"));
        bindGoogleButton.setOnClickListener(this);
        unbindButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "demo_unbind"));
        unbindButton.setOnClickListener(this);

        singleLoginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "singleLoginModuleBtn"));
        singleSwitchButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "singleChangebuttom"));
        // The single-game login button is handed to the SDK with its callback instead of being
        // registered with this listener; on success the callback sets singleGameLoggedIn, hides
        // the message view and shows the payment section, and any non-zero code is toasted with
        // its message.
        CmgeSdkManager.getInstance().singleGameLunchLogin(CmgeSdkDemo.this, singleLoginButton, true,
                new ILoginCallback() {

                    public void callback(int cmge_sdk_common_login_ok, String msg, LoginResult result) {
                        if (cmge_sdk_common_login_ok == 0) {
                            showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId);
                            singleGameLoggedIn = true;
                            messageView.setVisibility(View.GONE);
                            payLayout.setVisibility(View.VISIBLE);
                        } else {
                            showToast("err info:" + msg);
                        }
                    }
                });
        // Given its own listener, so pressing it bypasses onClick and does not clear
        // singleGameLoggedIn first.
        singleSwitchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CmgeSdkManager.getInstance().singleGameSwitchLoginAccount(CmgeSdkDemo.this, new ILoginCallback() {

                    public void callback(int cmge_sdk_common_login_ok, String msg, LoginResult result) {
                        if (cmge_sdk_common_login_ok == 0) {
                            showToast("Demo: [" + result.userName + "] 登录成功 ,id = " + result.userId);
                            messageView.setVisibility(View.GONE);
                            singleGameLoggedIn = true;
                            payLayout.setVisibility(View.VISIBLE);
                        } else {
                            showToast("err info:" + msg);
                        }
                    }
                });
            }
        });

        loginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "Button01"));
        loginButton.setOnClickListener(this);
        loginButton.setVisibility(View.VISIBLE);

        payLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "slyx_demo_pay"));
        // Hidden until a login callback succeeds.
        payLayout.setVisibility(View.GONE);
        moneyInput = (EditText) findViewById(ResUtil.getId(getBaseContext(), "slyx_demo_money"));
        propsIdInput = (EditText) findViewById(ResUtil.getId(getBaseContext(), "slyx_demo_propsid"));
        // Default fee point id shown in the field; payment clicks read whatever text it holds at
        // click time.
        propsIdInput.setText("101192520");
        payOneButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOne"));
        payOneButton.setOnClickListener(this);
        payOneFButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOneF"));
        payOneFButton.setOnClickListener(this);
        singlePayButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnTwo"));
        // The label is set in code, overriding any text the layout defines.
        singlePayButton.setText("单机支付");
        singlePayButton.setOnClickListener(this);
        openManagerButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "openMBtn"));
        openManagerButton.setOnClickListener(this);
        bindAccountButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "bindMBtn"));
        bindAccountButton.setOnClickListener(this);
        openFloatButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "openfloat"));
        openFloatButton.setOnClickListener(this);
        closeFloatButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "closefloat"));
        closeFloatButton.setOnClickListener(this);
        netQuitButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "netgameout"));
        netQuitButton.setOnClickListener(this);
        singleQuitButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "singlegameout"));
        singleQuitButton.setOnClickListener(this);

        // Fixed request fields shared by every payment; feePointID is absent until a payment click
        // adds it, and title stays empty.
        payParams.put("server", "s123");
        payParams.put("serverId", "serverId");
        payParams.put("role", "武神");
        payParams.put("roleId", "1010");
        payParams.put("goodsDes", "100金币");
        payParams.put("goodsName", "100金币");
        payParams.put("title", "");
        payParams.put("callBackInfo", "1234567890");
    }

    @Override
    public void onDestroy() {
        // The quit hook runs here too, after any call already made from finish().
        CmgeSdkManager.getInstance().onGameQuit(this.getBaseContext());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The controller is hidden whenever the screen leaves the foreground; onResume decides
        // whether to bring it back.
        CmgeSdkManager.getInstance().hideDragonController(this.getBaseContext());
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Shows the controller only when no single-game login has succeeded since the last
        // onClick; after such a login, later resumes leave it hidden.
        if (!singleGameLoggedIn) {
            CmgeSdkManager.getInstance().showDragonController(this.getBaseContext(), 0, 300, true);
        }
        super.onResume();
    }

}
