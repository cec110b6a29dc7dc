/*
 * Logs players in through the vivo union SDK and reports the result to a login callback that
 * loginPrepare must store before autoMaticallLogin runs. init checks that the SDK class can be
 * loaded and starts the SDK with an app id read by name from string resources. Login happens only
 * on devices whose maker is vivo or bbk and that have the com.bbk.account package installed; other
 * devices get an immediate failure.
 */
package com.peldevik.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bbk.account.base.utils.AccountBaseLib;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.ILoginCallBack;
import com.peldevik.reflex.tools.ReflexUtil;
import com.vivo.unionpay.sdk.open.VivoAccountCallback;
import com.vivo.unionpay.sdk.open.VivoUnionSDK;

import java.util.HashMap;

public class CmgeVivoLoginUtil implements ICmgeThirdLogin {

    private ILoginCallBack mLoginCallback;
    private Activity mActivity;
    private static final String TAG = "CmgeVivoLoginUtil";

    /**
     * The same map is returned on every path, empty for a device that doesn't qualify, and
     * otherwise holding the statusCode, token and uid keys.
     */
    @Override
    public void autoMaticallLogin(Activity activity) {
        this.mActivity = activity;
        final HashMap<String, Object> map = new HashMap<>();
        if (!isVivoPhone()) {
            mLoginCallback.loginResult(false, null, null, map);
            return;
        }
        VivoUnionSDK.login(mActivity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(int resultCode, String authToken, String openId) {
                map.put("statusCode", resultCode);
                map.put("token", authToken);
                map.put("uid", openId);

                // Only resultCode 100 counts as success; 102 and every other code give false,
                // though openId and the filled map are still passed on.
                if(resultCode == 100) {
                    mLoginCallback.loginResult(true, openId, null, map);
                } else if(resultCode == 102) {
                    mLoginCallback.loginResult(false, openId, null, map);
                } else{
                    mLoginCallback.loginResult(false, openId, null, map);
                }
            }
        });
    }

    @Override
    public View getButtonView(Activity activity, int imageResId) {
        Button loginbt = new Button(activity);
        return customizedLoginBtn(loginbt, imageResId);
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack callBack) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getThirdTypeUserInfo(ICmgeThirdLogin.IThirdPartUserInfo userInfo) {

    }

    @Override
    public void loginPrepare(ILoginCallBack loginCallback, String[] para) {
        mLoginCallback = loginCallback;
    }

    @Override
    public int getRequestCode() {
        return 8888;
    }

    /**
     * Returns true whenever the class loads, even if initSdk or the app id lookup throws, because
     * the exception is only printed.
     */
    @Override
    public boolean init(Application application) {
        if (null != ReflexUtil.getClass("com.vivo.unionpay.sdk.open.VivoUnionSDK")) {
            try {
                VivoUnionSDK.initSdk(application, getString(application));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private String getString(Application application) {
        // If no vivo_appid string resource exists, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException, which the try block in init catches.
        String mAppId = application.getString(application.getResources().getIdentifier("vivo_appid", "string", application.getPackageName()));
        if (TextUtils.isEmpty(mAppId)) {
            Log.e(TAG, "vivo appid is empty");
        }
        return mAppId;
    }

    /**
     * The manufacturer match ignores case, so "VIVO" also counts; the account app must also be
     * installed, since getAccountVersion gives -1 when it is missing.
     */
    public static boolean isVivoPhone() {
        String manufacturer = Build.MANUFACTURER;
        boolean supported = "vivo".equalsIgnoreCase(manufacturer) || "bbk".equalsIgnoreCase(manufacturer);
        return supported && getAccountVersion() >= 0;
    }

    /**
     * Any exception from the package lookup, such as the package being missing, gives -1;
     * otherwise the installed versionCode is returned.
     */
    public static int getAccountVersion() {
        int version = -1;
        try {
            PackageInfo info = AccountBaseLib.getContext().getPackageManager().getPackageInfo("com.bbk.account", 0);
            version = info.versionCode;
        } catch (Exception e) {
            version = -1;
        }
        return version;
    }

    /**
     * Same as the Huawei button: transparent text, no drawables or padding, and the background is
     * replaced only for a positive resource id.
     */
    private Button customizedLoginBtn(Button button, int resId) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setCompoundDrawablePadding(0);
        button.setPadding(0, 0, 0, 0);
        button.setText("");
        button.setTextColor(0);
        if (resId > 0) {
            button.setBackgroundResource(resId);
        }
        return button;
    }
}
