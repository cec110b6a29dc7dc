/*
 * Checks SdkInitializer against the local backend. A successful initialize stores the game config
 * and the common config, and AppSignature, AccountUtil and ClickFilter then read the values back.
 * The second test runs asynchronous init with the server stopped and expects failure reported
 * through its callback. Each test gets a fresh backend from Screens.backend() and waits for
 * outstanding requests in Screens.stop().
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.login.request2.LoginManager2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void initFetchesAndStoresTheConfig() throws Exception {
        // Seeds the config the backend serves. The nested "a" under "k" is checked below as
        // AppSignature.appId.
        server.gameConfig.put("c", "0912345678").put("a", "88001").put("b", "help@game.example")
                .put("v", 1).put("k", new JSONObject().put("a", "fb-app-7"));
        server.commonConfig.put("b", "http://service.example/chat");

        // initialize returns its result directly on the test thread, so the assertions can follow
        // without awaiting.
        InitResult result = SdkInitializer.initialize(app);

        assertEquals(InitResult.INIT_SUCCEEDED, result.code);
        assertEquals("fb-app-7", AppSignature.appId);
        assertEquals("0912345678", app.getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE).getString("c", ""));
        // The backend sent 1 for "v" but 0x02 is stored, so the value is converted on the way in,
        // not copied.
        assertEquals(0x02, app.getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE).getInt("v", 0)); // ConfigFlags.bitLogin
        assertEquals("http://service.example/chat", AccountUtil.getServiceUrl(app));
        assertEquals("0912345678", ClickFilter.getContactInfo(app).phone);
        assertEquals("help@game.example", ClickFilter.getContactInfo(app).email);
    }

    @Test
    public void initWithTheBackendDownGivesTheNetworkError() {
        // Stopping the server before the call makes the request fail. The callback runs off the
        // test thread, so its results go into an array that the lambda can write.
        server.stop();
        final String[] got = new String[3];
        LoginManager2.getInstance().initAsync(app, (ok, code, msg) -> {
            got[1] = code;
            got[2] = msg;
            // got[0] is written last because it is the value the await polls.
            got[0] = String.valueOf(ok);
        });
        Screens.await(() -> got[0] != null);

        assertEquals("false", got[0]);
        // The code arrives as a string, so the int constant is compared through string
        // concatenation.
        assertEquals("" + InitResult.INTT_FAILED, got[1]);
        assertEquals(InitResult.INIT_NETWORK_OR_SERVER_ERROR, got[2]);
    }
}
