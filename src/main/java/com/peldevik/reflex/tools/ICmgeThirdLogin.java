/*
 * The contract a third-party sign-in plugin implements. It is initialised with the Application,
 * receives its callback and parameters through loginPrepare, and gets activity results forwarded
 * through setActivityResult. The two default methods do nothing unless a plugin overrides them.
 */
package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;

/**
 * A third-party sign-in tool, created by class name (com.peldevik.tools.Cmge*LoginUtil).
 */
public interface ICmgeThirdLogin {

    boolean init(Application application);

    void loginPrepare(ILoginCallBack callBack, String[] params);

    void autoMaticallLogin(Activity activity);

    View getButtonView(Activity activity, int resId);

    int getRequestCode();

    void setActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    /**
     * The default body is empty, so the userInfo callback is never called for a plugin that does
     * not override this method.
     */
    default void getThirdTypeUserInfo(IThirdPartUserInfo userInfo) {
    }

    default void setThirdPartCallBack(ICmgeThirdPay.ICmgeThirdPayCallBack callBack) {
    }

    interface IThirdPartUserInfo {
        void thirdPartUserInfo(HashMap<String, Object> userInfo);
    }
}
