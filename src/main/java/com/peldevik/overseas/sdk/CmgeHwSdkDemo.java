/*
 * Demo screen that ties buttons to the CmgeHwSdkManager entry points and shows each result as a
 * toast with its code and message. onCreate resolves view ids by resource name, registers this
 * activity as the click and check listener, and then calls init on the manager. Lookup results
 * fill boundUserId, which the user-id login button then sends, and the three check boxes choose
 * the type number that the unbind button sends. Activity results go to the manager so third-party
 * logins that opened another screen can finish.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;
import java.util.List;

public class CmgeHwSdkDemo extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * SDK callbacks may arrive on any thread, and posting to the UI thread lets the toast be shown
     * from all of them. The text is "errCode:" + code + ",msg:" + msg, so a null message appears
     * as "null".
     */
    public void showResult(final String code, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CmgeHwSdkDemo.this, "errCode:" + code + ",msg:" + msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private Button accountLoginButton;
    private Button autoLoginButton;
    private Button userIdLoginButton;
    private Button bindFacebookButton;
    private Button bindGoogleButton;
    private Button payButton;
    private Button facebookLoginButton;
    private Button googleLoginButton;
    private Button unbindButton;

    /**
     * View ids resolved at runtime by ResUtil in onCreate and compared against in onClick.
     */
    private int accountLoginId;
    private int autoLoginId;
    private int userIdLoginId;
    private int bindFacebookId;
    private int bindGoogleId;
    private int payId;
    private int facebookLoginId;
    private int googleLoginId;
    private int unbindId;


    private CheckBox googleCheckBox;
    private CheckBox facebookCheckBox;
    private CheckBox gameCenterCheckBox;

    /**
     * Third-party type sent by the unbind button. It is the ticked box's array index plus one, so
     * it lines up with EnumThirdType: box 0 gives 1 (TGOOGLE), box 1 gives 2 (TFACE_BOOK), box 2
     * gives 3 (TGAME_CENTER). It is 1 until a box is ticked.
     */
    private int selectedIndex = 1;
    /**
     * Filled in onCreate in the order google, facebook, game center, and that order fixes the
     * numbers computed in onCheckedChanged.
     */
    CheckBox[] checkBoxes = new CheckBox[3];


    /**
     * Set from each non-null account or auto login result.
     */
    private String userId = "";
    /**
     * Last user id returned by a TFACE_BOOK or TGOOGLE lookup. The user-id login button sends it.
     */
    private String boundUserId = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the manager, which hands it to the third-party login object with
        // the matching request code.
        CmgeHwSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unticking a box leaves the selection as it is. This return also ends the nested call
        // when the loop below clears the previously ticked box, because that setChecked(false)
        // fires this listener again with isChecked false.
        if (!isChecked) return;
        for (int i = 0; i < checkBoxes.length; i++) {
            // Boxes are matched by label text, not by object. The tapped box is ticked and every
            // other box is cleared, which gives a single choice. Two boxes with the same label
            // would both end up ticked.
            if (checkBoxes[i].getText().toString().equals(compoundButton.getText().toString())) {
                checkBoxes[i].setChecked(true);
                selectedIndex = i + 1;
            } else {
                checkBoxes[i].setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are runtime values from ResUtil, not compile-time constants, so they cannot
        // serve as switch labels. An if/else chain compares them instead.
        if (v.getId() == accountLoginId) {
            CmgeHwSdkManager.getInstance().generateAccountLogin(CmgeHwSdkDemo.this, new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginResult) {
                    // The int code becomes a string by joining it to "", which matches the String
                    // parameters of showResult.
                    showResult("" + code, msg);
                    if (loginResult != null) {
                        Log.e("__MY_LOG__", loginResult.toString());
                        userId = loginResult.userId;
                    }
                }
            });
        } else if (v.getId() == autoLoginId) {
            CmgeHwSdkManager.getInstance().autoLogin(CmgeHwSdkDemo.this, new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginResult) {
                    showResult("" + code, msg);
                    if (loginResult != null) {
                        Log.e("__MY_LOG__", loginResult.toString());
                        userId = loginResult.userId;
                    }

                }
            });

        } else if (v.getId() == userIdLoginId) {
            // Sends boundUserId, so a TFACE_BOOK or TGOOGLE lookup has to run first for this login
            // to carry an id.
            CmgeHwSdkManager.getInstance().loginWithUserId(CmgeHwSdkDemo.this, boundUserId, new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginResult) {
                    showResult("" + code, msg);
                    if (loginResult != null) {
                        Log.e("__MY_LOG__", loginResult.toString());
                    }

                }
            });

        } else if (v.getId() == bindFacebookId) {
            // The manager first runs a third-party login. If that fails, this callback gets the
            // login's code and message. Otherwise it gets the result of binding that account to
            // the current user.
            CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(CmgeHwSdkDemo.this,
                    CmgeHwSdkManager.EnumThirdType.TFACE_BOOK.getValue(), new IBindThirdCallback() {
                        @Override
                        public void call(boolean success, String code, String msg, String extra) {
                            showResult(code, msg);
                        }
                    });

        } else if (v.getId() == bindGoogleId) {
            CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(CmgeHwSdkDemo.this,
                    CmgeHwSdkManager.EnumThirdType.TGOOGLE.getValue(), new IBindThirdCallback() {
                        @Override
                        public void call(boolean success, String code, String msg, String extra) {
                            showResult(code, msg);
                        }
                    });
        } else if (v.getId() == payId) {
            // Sample order data keyed by the manager's EXTRA_ constants. The manager gives this
            // map to PayActivity.start.
            HashMap<String, String> extraInfo = new HashMap();
            extraInfo.put(CmgeHwSdkManager.EXTRA_SERVER, "s123");
            extraInfo.put(CmgeHwSdkManager.EXTRA_SERVERID, "serverId");
            extraInfo.put(CmgeHwSdkManager.EXTRA_ROLE, "\u6b66\u795E");
            extraInfo.put(CmgeHwSdkManager.EXTRA_ROLEID, "1010");
            extraInfo.put(CmgeHwSdkManager.EXTRA_GOODSDES, "100\u91D1\u5E01");
            extraInfo.put(CmgeHwSdkManager.EXTRA_GOODSNAME, "100\u91D1\u5E01");
            extraInfo.put(CmgeHwSdkManager.EXTRA_FEEPOINTID, "101191397");
            extraInfo.put(CmgeHwSdkManager.EXTRA_TITLE, "");
            extraInfo.put(CmgeHwSdkManager.EXTRA_CALLBACKINFO, "1234567890");
            CmgeHwSdkManager.getInstance().pay(CmgeHwSdkDemo.this, extraInfo, new CmgePayListener() {

                @Override
                public void onPayFinish(PayCallbackInfo info) {
                    // The pay listener has no separate code, so the code part of the toast is
                    // empty and the whole PayCallbackInfo text goes in the message.
                    showResult("", info.toString());
                }
            });

        } else if (v.getId() == facebookLoginId) {
            // Runs a third-party login of type TFACE_BOOK and asks for the user ids bound to that
            // third-party account. No SDK login happens here.
            CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(CmgeHwSdkDemo.this,
                    CmgeHwSdkManager.EnumThirdType.TFACE_BOOK.getValue(), new IOperationThirdCallback() {
                        @Override
                        public void operationCallback(boolean success, String code, String msg,
                                                      List<String> userIds, String extra) {
                            showResult(code, msg);
                            // When the third-party login fails, the manager sends a null list, the
                            // loop throws, and the empty catch ignores it. With several ids, each
                            // one overwrites boundUserId, so the last is kept: ids [a, b] leave
                            // boundUserId equal to b.
                            try {
                                for (String userId : userIds) {
                                    boundUserId = userId;
                                    Log.e("__MY_LOG__", userId);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        } else if (v.getId() == googleLoginId) {
            CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(CmgeHwSdkDemo.this,
                    CmgeHwSdkManager.EnumThirdType.TGOOGLE.getValue(), new IOperationThirdCallback() {
                        @Override
                        public void operationCallback(boolean success, String code, String msg,
                                                      List<String> userIds, String extra) {
                            showResult(code, msg);
                            // Same handling as the TFACE_BOOK lookup: the last id wins and a null
                            // list is ignored.
                            try {
                                for (String userId : userIds) {
                                    boundUserId = userId;
                                    Log.e("__MY_LOG__", userId);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        } else if (v.getId() == unbindId) {
            // Sends selectedIndex as the type, so the box ticked last decides which third-party
            // binding is removed.
            CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(CmgeHwSdkDemo.this,
                    selectedIndex, new IBindThirdCallback() {
                        @Override
                        public void call(boolean success, String code, String msg, String extra) {
                            // The success flag is appended to the message, so the toast also shows
                            // whether the unbinding succeeded.
                            showResult(code, msg + " ,issuccess:" + success);
                        }
                    });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and all view ids are found by resource name through ResUtil, so these names
        // have to match the resource names packaged with the app.
        setContentView(ResUtil.getLayoutId(CmgeHwSdkDemo.this, "cmge_hw_demo"));
        accountLoginId = ResUtil.getId(CmgeHwSdkDemo.this, "gacountlogin");
        accountLoginButton = (Button) findViewById(accountLoginId);
        accountLoginButton.setOnClickListener(this);

        autoLoginId = ResUtil.getId(CmgeHwSdkDemo.this, "autologin");
        autoLoginButton = (Button) findViewById(autoLoginId);
        autoLoginButton.setOnClickListener(this);


        userIdLoginId = ResUtil.getId(CmgeHwSdkDemo.this, "useridlogin");
        userIdLoginButton = (Button) findViewById(userIdLoginId);
        userIdLoginButton.setOnClickListener(this);

        bindFacebookId = ResUtil.getId(CmgeHwSdkDemo.this, "bindfb");
        bindFacebookButton = (Button) findViewById(bindFacebookId);
        bindFacebookButton.setOnClickListener(this);

        bindGoogleId = ResUtil.getId(CmgeHwSdkDemo.this, "bindgoogle");
        bindGoogleButton = (Button) findViewById(bindGoogleId);
        bindGoogleButton.setOnClickListener(this);

        payId = ResUtil.getId(CmgeHwSdkDemo.this, "pay");
        payButton = (Button) findViewById(payId);
        payButton.setOnClickListener(this);

        facebookLoginId = ResUtil.getId(CmgeHwSdkDemo.this, "sfblogin");
        facebookLoginButton = (Button) findViewById(facebookLoginId);
        facebookLoginButton.setOnClickListener(this);

        googleLoginId = ResUtil.getId(CmgeHwSdkDemo.this, "sgooglelogin");
        googleLoginButton = (Button) findViewById(googleLoginId);
        googleLoginButton.setOnClickListener(this);

        unbindId = ResUtil.getId(CmgeHwSdkDemo.this, "unbind");
        unbindButton = (Button) findViewById(unbindId);
        unbindButton.setOnClickListener(this);

        // Each box is stored at a fixed index in checkBoxes, and onCheckedChanged derives
        // selectedIndex from that index.
        googleCheckBox = (CheckBox) findViewById(ResUtil.getId(getBaseContext(), "cb_google"));
        googleCheckBox.setOnCheckedChangeListener(this);
        checkBoxes[0] = googleCheckBox;

        facebookCheckBox = (CheckBox) findViewById(ResUtil.getId(getBaseContext(), "cb_facebook"));
        facebookCheckBox.setOnCheckedChangeListener(this);
        checkBoxes[1] = facebookCheckBox;

        gameCenterCheckBox = (CheckBox) findViewById(ResUtil.getId(getBaseContext(), "cb_gemecenter"));
        gameCenterCheckBox.setOnCheckedChangeListener(this);
        checkBoxes[2] = gameCenterCheckBox;

        // Called after every listener is set. Without a network the callback fires at once with a
        // failure. Otherwise the result comes from the asynchronous initialisation.
        CmgeHwSdkManager.getInstance().init(CmgeHwSdkDemo.this, new ICallback() {
            @Override
            public void call(boolean success, String errorCode, String msg) {
                showResult("" + errorCode, msg);
                if (msg != null) {
                    Log.e("__MY_LOG__", msg.toString());
                }
            }
        });

    }


}
