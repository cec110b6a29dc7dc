/*
 * Holds one process-wide set of third-party login helpers, built once through CmgeCallTool.init
 * for five THIRD_LOGIN_TYPE values and handed out by plain getters. Callers get the object through
 * getInstance and must call init with a non-null Application before the getters return anything
 * but null. After the first successful init, later init calls change nothing.
 */
package com.peldevik.overseas.sdk.login.manager;

import android.app.Application;

import com.peldevik.reflex.tools.CmgeCallTool;
import com.peldevik.reflex.tools.ICmgeThirdLogin;

public class ThirdLoginManager {
    private static ThirdLoginManager instance;
    private ICmgeThirdLogin facebookLogin = null;
    private ICmgeThirdLogin googleLogin = null;
    private ICmgeThirdLogin vkLogin = null;
    private ICmgeThirdLogin twitterLogin = null;
    private ICmgeThirdLogin lineLogin = null;
    private Application app = null;

    /**
     * Lazy singleton; synchronized so two threads cannot each create their own instance.
     */
    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public void init(Application application) {
        // The app == null guard makes setup happen once; a null argument leaves everything unset,
        // so a later call can still initialize.
        if (app == null && application != null) {
            app = application;
            // Each helper is built with a null second argument and the stored Application, and
            // whatever CmgeCallTool.init returns is kept as is, including null.
            facebookLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.FB_LOGIN_UTIL, null, app);
            googleLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.GS_LOGIN_UTIL, null, app);
            vkLogin = CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.VK_LOGIN_UTIL, null, app);
            twitterLogin=CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.TW_LOGIN_UTIL, null, app);
            lineLogin=CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.LINE_LOGIN_UTIL, null, app);
        }
    }

    public ICmgeThirdLogin getFacebookLogin() {
        return facebookLogin;
    }

    public ICmgeThirdLogin getGoogleLogin() {
        return googleLogin;
    }

    public ICmgeThirdLogin getVkLogin() {
        return vkLogin;
    }

    public ICmgeThirdLogin getTwitterLogin() {
        return twitterLogin;
    }

    public ICmgeThirdLogin getLineLogin() {
        return lineLogin;
    }
}
