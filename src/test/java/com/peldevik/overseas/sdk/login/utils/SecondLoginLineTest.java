/*
 * Tests LoginUtils.thirdLogin, the third-party login used by the second login line. setUp takes a
 * fresh BackendServer and a live Activity, and tearDown stops the server and clears the sdk.line
 * system properties so no identity carries into another test. The success case needs
 * SdkInitializer to load the server config before the login, because that is what fills
 * Global.LINE_CHANNEL_ID. The failure case calls straight in and expects the callback before
 * thirdLogin returns.
 */
package com.peldevik.overseas.sdk.login.utils;

import static com.peldevik.overseas.sdk.Screens.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.reflex.tools.ErrorCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The second login line's third-party login (LoginUtils.thirdLogin, which the pay page's JsAndroid.getThirdOpenId calls). */
@RunWith(RobolectricTestRunner.class)
public class SecondLoginLineTest {

    private BackendServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
        // These properties are set in only one test, so they are cleared here to keep the others
        // from seeing them.
        System.clearProperty("sdk.line.userId");
        System.clearProperty("sdk.line.token");
    }

    @Test
    public void thirdLoginHandsOnTheProvidersId() throws Exception {
        // SdkInitializer copies value "a" of config entry "au" into Global.LINE_CHANNEL_ID, as the
        // assert shows. It must run before thirdLogin.
        server.gameConfig.put("au", new JSONObject().put("a", "1650000000"));
        SdkInitializer.initialize(app);
        assertEquals("1650000000", Global.LINE_CHANNEL_ID);

        System.setProperty("sdk.line.userId", "U5005");
        System.setProperty("sdk.line.token", "line-token");
        final String[] got = new String[2];
        // Type 13 goes through the sign-in answered below. Only the success flag and the open id
        // are recorded.
        LoginUtils.getInstance().thirdLogin(activity, 13, (ok, code, desc, openId, businessId) -> {
            got[0] = String.valueOf(ok);
            got[1] = openId;
        });
        Screens.answerSignIn(activity, CmgeSdkManager.getInstance()::onActivityResult);
        await(() -> got[0] != null);
        assertEquals("true", got[0]);
        assertEquals("U5005", got[1]);
    }

    @Test
    public void thirdLoginWithoutItsToolReportsTheInitFailure() {
        final String[] got = new String[2];
        // Type 23 must answer during the call itself, since nothing is awaited. The code is the
        // string form of ErrorCode.QOO_INIT_FAIL.
        LoginUtils.getInstance().thirdLogin(activity, 23, (ok, code, desc, openId, businessId) -> {
            got[0] = String.valueOf(ok);
            got[1] = code;
        });
        assertEquals("false", got[0]);
        assertEquals(ErrorCode.QOO_INIT_FAIL.getErrorCodeS(), got[1]);
    }
}
