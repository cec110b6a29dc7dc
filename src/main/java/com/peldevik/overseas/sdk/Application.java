/*
 * Initialises the third-party login manager and the third-party login utility with this
 * Application when the Android process creates it.
 */
package com.peldevik.overseas.sdk;

import com.peldevik.overseas.sdk.login.manager.ThirdLoginManager;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;

public class Application extends android.app.Application {


    @Override
    public void onCreate() {
        super.onCreate();
        ThirdLoginManager.getInstance().init(this);
        CmgeThirdLoginUtil.getInstance().init(this);
    }
}
