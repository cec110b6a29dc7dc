/*
 * Tests each provider tool from ThirdLoginManager on its own, without the login screens.
 * loginPrepare installs the callback and any provider parameters, and a button click or
 * autoMaticallLogin starts a sign-in activity for result. finishSignIn creates that activity and
 * passes its result back through setActivityResult. Each test signs in once with the sdk.*
 * properties set, then clears them and checks the error code the tool reports. loginPrepare runs
 * before every attempt with a fresh Result, which also checks that the callback fired exactly
 * once.
 */
package com.peldevik.overseas.sdk.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.peldevik.reflex.tools.CmgeCallTool;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginManagerTest {
    /**
     * Providers whose properties clearSettings removes. Tests also call it mid-test to force the
     * failing case.
     */
    private static final String[] PROVIDERS = {"facebook", "google", "twitter", "vk", "line"};

    /**
     * One shared instance, so a tool keeps its state between attempts within a test, which the VK
     * cached case depends on.
     */
    private final ThirdLoginManager manager = ThirdLoginManager.getInstance();
    private Activity host;
    private Result result;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearSettings() {
        for (String provider : PROVIDERS) {
            System.clearProperty("sdk." + provider + ".userId");
            System.clearProperty("sdk." + provider + ".token");
        }
    }

    @Test
    public void toolWithoutItsAppIdOrClassFailsInit() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes the Facebook app id from the test package's manifest metadata before init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.facebook.sdk.ApplicationId");
        assertNull(CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.FB_LOGIN_UTIL, null, app));
        assertNull(CmgeCallTool.init(CmgeCallTool.THIRD_LOGIN_TYPE.GS_WEB_LOGIN_UTIL, null, app));
    }

    @Test
    public void facebookSignsInWithBusinessTokenOrIsCancelled() {
        ICmgeThirdLogin facebook = manager.getFacebookLogin();
        signInAs("facebook", "fb-1001", "fb-token");
        facebook.loginPrepare(result = new Result(), null);
        facebook.getButtonView(host, 0).performClick();
        finishSignIn(facebook);
        result.assertSuccess("fb-1001", "fb-token");

        // With no properties the sign-in returns without success, and Facebook reports 200011.
        clearSettings();
        facebook.loginPrepare(result = new Result(), null);
        facebook.autoMaticallLogin(host);
        finishSignIn(facebook);
        result.assertFailure("200011");
    }

    @Test
    public void googleSignsInFromButtonOrFailsFromAutomaticLogin() {
        ICmgeThirdLogin google = manager.getGoogleLogin();
        signInAs("google", "g-2002", "g-token");
        google.loginPrepare(result = new Result(), null);
        google.getButtonView(host, 0).performClick();
        finishSignIn(google);
        // Google reports the user id with no token.
        result.assertSuccess("g-2002", null);

        clearSettings();
        google.loginPrepare(result = new Result(), null);
        google.autoMaticallLogin(host);
        finishSignIn(google);
        result.assertFailure("200023");
    }

    @Test
    public void twitterSignsInWithNumericIdOrFails() {
        ICmgeThirdLogin twitter = manager.getTwitterLogin();
        signInAs("twitter", "3003", "tw-token");
        // Twitter takes a consumer key and secret as its parameters.
        twitter.loginPrepare(result = new Result(), new String[] {"consumer-key", "consumer-secret"});
        twitter.getButtonView(host, 0).performClick();
        finishSignIn(twitter);
        result.assertSuccess("3003", null);

        clearSettings();
        twitter.loginPrepare(result = new Result(), new String[] {"consumer-key", "consumer-secret"});
        // Same button path with no properties, which ends in 200025.
        twitter.getButtonView(host, 0).performClick();
        finishSignIn(twitter);
        result.assertFailure("200025");
    }

    @Test
    public void vkSignsInThenReportsCachedTokenOnceOrIsCancelled() {
        ICmgeThirdLogin vk = manager.getVkLogin();
        signInAs("vk", "vk-4004", "vk-token");
        vk.loginPrepare(result = new Result(), null);
        vk.autoMaticallLogin(host);
        finishSignIn(vk);
        result.assertSuccess("vk-4004", null);

        // After a success, a second automatic login starts no sign-in activity and reports the
        // same id straight away.
        vk.loginPrepare(result = new Result(), null);
        vk.autoMaticallLogin(host);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        result.assertSuccess("vk-4004", null);

        // The third attempt starts a sign-in again, so the stored id served only one repeat. With
        // no properties it ends in 200016.
        clearSettings();
        vk.loginPrepare(result = new Result(), null);
        vk.autoMaticallLogin(host);
        finishSignIn(vk);
        result.assertFailure("200016");
    }

    @Test
    public void lineSignsInOrIsCancelledOrFailsWithoutChannel() {
        ICmgeThirdLogin line = manager.getLineLogin();
        signInAs("line", "U5005", "line-token");
        // LINE takes the channel id as its only parameter.
        line.loginPrepare(result = new Result(), new String[] {"1650000000"});
        line.autoMaticallLogin(host);
        finishSignIn(line);
        result.assertSuccess("U5005", null);

        // The properties are still set here, so the failure 200024 comes from the channel
        // parameter alone.
        line.loginPrepare(result = new Result(), new String[] {""});
        line.autoMaticallLogin(host);
        finishSignIn(line);
        result.assertFailure("200024");

        clearSettings();
        line.loginPrepare(result = new Result(), new String[] {"1650000000"});
        line.autoMaticallLogin(host);
        finishSignIn(line);
        result.assertFailure("200014");
    }

    private static void signInAs(String provider, String userId, String token) {
        System.setProperty("sdk." + provider + ".userId", userId);
        System.setProperty("sdk." + provider + ".token", token);
    }

    /**
     * Runs the sign-in screen that the tool started and hands its result to the tool whose request code
     * it carries, as the hosts' onActivityResult do.
     */
    private void finishSignIn(ICmgeThirdLogin expected) {
        // Runs posted work first, so a start made asynchronously is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ICmgeThirdLogin routed = null;
        // Picks the tool whose request code matches, as a host's onActivityResult would. The first
        // match in this order wins, so the assert passes only if the tool under test has its own
        // code among the five.
        for (ICmgeThirdLogin tool : new ICmgeThirdLogin[] {manager.getGoogleLogin(), manager.getVkLogin(),
                manager.getTwitterLogin(), manager.getLineLogin(), manager.getFacebookLogin()}) {
            if (routed == null && tool.getRequestCode() == started.requestCode) {
                routed = tool;
            }
        }
        assertSame(expected, routed);
        Activity signIn;
        try {
            // The sign-in activity is only created, so its onCreate must already have set the
            // result that the shadow reads.
            signIn = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        routed.setActivityResult(started.requestCode, shadowOf(signIn).getResultCode(),
                shadowOf(signIn).getResultIntent());
        // Runs work that setActivityResult posted, so the callback has fired before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the last callback's values and counts calls, so each assert also proves the callback
     * ran exactly once.
     */
    private static class Result implements ILoginCallBack {
        private int calls;
        private boolean success;
        private String userId;
        private String token;
        private HashMap<String, Object> extras;

        @Override
        public void loginResult(boolean success, String userId, String token, HashMap<String, Object> extras) {
            calls++;
            this.success = success;
            this.userId = userId;
            this.token = token;
            this.extras = extras;
        }

        void assertSuccess(String expectedUserId, String expectedToken) {
            assertEquals(1, calls);
            assertTrue(success);
            assertEquals(expectedUserId, userId);
            assertEquals(expectedToken, token);
            // A success carries error code "0" under EXT_KEY_ERRORCODE in the extras.
            assertEquals("0", extras.get("EXT_KEY_ERRORCODE"));
        }

        void assertFailure(String errorCode) {
            assertEquals(1, calls);
            assertEquals(false, success);
            // A failure must carry no user id, and its code is read from the same extras key.
            assertNull(userId);
            assertEquals(errorCode, extras.get("EXT_KEY_ERRORCODE"));
        }
    }
}
