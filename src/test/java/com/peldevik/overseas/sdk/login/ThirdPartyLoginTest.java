package com.peldevik.overseas.sdk.login;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static com.peldevik.overseas.sdk.Screens.toast;
import static com.peldevik.overseas.sdk.Screens.answerSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.login.views.ThirdLoginView;
import com.peldevik.overseas.sdk.login.views.forSEA.LoginViewSEA;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.vk.sdk.VKSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import backend.BackendServer;

/**
 * Third-party login from the login screens (LoginView's provider buttons, ThirdLoginView, the SEA
 * items) through the provider tools, against the sign-in and backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends ScreenTestBase {

    private static final String[] SETTINGS = {"sdk.facebook.userId", "sdk.facebook.token", "sdk.google.userId",
            "sdk.vk.userId", "sdk.vk.token", "sdk.twitter.userId", "sdk.twitter.token", "sdk.line.userId",
            "sdk.line.token", "standin.huawei.userId", "standin.huawei.token", "standin.vivo.userId",
            "standin.vivo.token"};

    /** The init reply names every provider of LoginView: Facebook, Google, VK, Twitter (key, secret), LINE. */
    @Before
    public void configureProviders() throws Exception {
        server.gameConfig.put("k", new JSONObject().put("a", "fb-app"))
                .put("ae", new JSONObject().put("a", "g-client"))
                .put("l", new JSONObject().put("a", "4242"))
                .put("ar", new JSONObject().put("a", "tw-key").put("b", "tw-secret"))
                .put("au", new JSONObject().put("a", "1650000000"));
    }

    @After
    public void clearProviders() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
        AppSignature.appId = AppSignature.channelKey = AppSignature.apiVersionName = null;
        AppSignature.appKey = AppSignature.channelId = AppSignature.signKey = null;
        Global.FACEBOOK_APP_ID = Global.GOOGLESIGNIN_APP_ID = Global.TWITTER_ID = Global.LINE_CHANNEL_ID = "";
        Global.HMSCORE_APP_ID = Global.VIVO_APP_ID = "";
        VKSdk.logout(); // a VK sign-in stays current until logout
    }

    @Test
    public void facebookButtonLogsTheBoundAccountInAfterACancelledSignIn() throws Exception {
        server.addAccount("alice", "secret1").thirdIds.put("facebook", "fb-1001");
        Login login = new Login();
        LoginActivity screen = openLoginScreen(login);

        providerButton(screen, 0).performClick();
        answerSignIn(screen);
        await(() -> app.getString(ResUtil.getStringId(app, "cmge_login_fail")).equals(toast()));
        assertFalse(login.done());

        setting("sdk.facebook", "fb-1001", "fb-token");
        providerButton(screen, 0).performClick();
        answerSignIn(screen);
        await(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("alice", login.result.userName);
        assertEquals(10, login.result.loginType);
        Map<String, String> saved = AccountUtil.getFacebookInfo(app);
        assertEquals("fb-1001", saved.get(AccountUtil.KEY_FACEBOOK_OPENID));
        assertEquals("fb-token", saved.get(AccountUtil.KEY_FACEBOOK_GROUPID));
    }

    @Test
    public void googleButtonLogsIn() {
        System.setProperty("sdk.google.userId", "g-2002");
        assertLoggedIn(loginViewButton(1), 6, "google", "g-2002");
    }

    @Test
    public void vkButtonLogsIn() {
        setting("sdk.vk", "vk-4004", "vk-token");
        assertLoggedIn(loginViewButton(2), 5, "vk", "vk-4004");
    }

    @Test
    public void twitterButtonLogsIn() {
        setting("sdk.twitter", "3003", "tw-token");
        assertLoggedIn(loginViewButton(3), 9, "twitter", "3003");
    }

    @Test
    public void lineButtonLogsIn() {
        setting("sdk.line", "U5005", "line-token");
        assertLoggedIn(loginViewButton(4), 13, "line", "U5005");
    }

    @Test
    public void thirdPartyScreenLogsAnUnboundGoogleIdInByItself() throws Exception {
        System.setProperty("sdk.google.userId", "g-3003");
        Login login = thirdPartyScreenGoogleLogin();
        await(login::done);
        assertLoggedIn(login, 6, "google", "g-3003");
    }

    /** The server refuses the login of the account a Google id is bound to: its message is shown. */
    @Test
    public void thirdPartyScreenShowsTheRefusalOfTheBoundAccount() throws Exception {
        server.addAccount("ann", "pw-ann1").thirdIds.put("google", "g-5005");
        server.register(3, request -> {
            throw new BackendServer.Failure(BackendServer.WRONG_PASSWORD, "account locked");
        });
        System.setProperty("sdk.google.userId", "g-5005");
        Login login = thirdPartyScreenGoogleLogin();
        await(() -> "account locked".equals(toast()));
        assertFalse(login.done());
    }

    @Test
    public void huaweiItemOfTheSeaScreenLogsIn() throws Exception {
        Global.HMSCORE_APP_ID = "hw-app";
        setting("standin.huawei", "hw-union-1", "hw-player-1");
        Login login = seaItemLogin(19);
        assertLoggedIn(login, "huawei", "hw-union-1");
    }

    @Test
    public void vivoItemOfTheSeaScreenLogsIn() throws Exception {
        Global.VIVO_APP_ID = "vivo-app";
        ShadowBuild.setManufacturer("vivo");
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.bbk.account";
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        setting("standin.vivo", "vivo-open-1", "vivo-token");
        Login login = seaItemLogin(22);
        assertLoggedIn(login, "vivo", "vivo-open-1");
    }

    // ---- helpers ----

    private static void setting(String prefix, String userId, String token) {
        System.setProperty(prefix + ".userId", userId);
        System.setProperty(prefix + ".token", token);
    }

    /** LoginView's provider buttons, in the order it adds them: Facebook, Google, VK, Twitter, LINE. */
    private static View providerButton(LoginActivity screen, int index) {
        ViewGroup buttons = (ViewGroup) view(content(screen), "third_login_btn_view");
        assertEquals(5, buttons.getChildCount());
        return buttons.getChildAt(index);
    }

    /** Taps a provider button on the login screen and answers the sign-in screen it opens. */
    private Login loginViewButton(int index) {
        Login login = new Login();
        LoginActivity screen = openLoginScreen(login);
        providerButton(screen, index).performClick();
        answerSignIn(screen);
        await(login::done);
        return login;
    }

    /** Taps ThirdLoginView's Google button (the second) with the terms accepted and answers the sign-in screen. */
    private Login thirdPartyScreenGoogleLogin() throws Exception {
        Login login = new Login();
        LoginActivity.startThirdPartyLogin(caller, false, login, false);
        LoginActivity screen = startedActivity(LoginActivity.class);
        await(() -> content(screen) instanceof ThirdLoginView);
        ((CheckBox) view(content(screen), "third_login_services_checkbox")).setChecked(true);
        click(content(screen), "thrid_login_second");
        answerSignIn(screen);
        return login;
    }

    /** Taps the item of the given login type on the SEA login screen, answering a sign-in screen if one opens. */
    private Login seaItemLogin(int type) throws Exception {
        Login login = new Login();
        LoginActivity screen = openLoginScreen(login);
        LoginViewSEA sea = new LoginViewSEA(screen);
        screen.pushViewToStack(sea);
        ((CheckBox) view(view(sea, "cmge_login_common_tail_normal"), "cmge_login_tail_checkbox")).setChecked(true);
        sea.findViewById(id("cmge_login_third_container")).findViewWithTag(type).performClick();
        idle();
        if (shadowOf(screen).peekNextStartedActivityForResult() != null
                && shadowOf(screen).peekNextStartedActivityForResult().requestCode >= 0) {
            answerSignIn(screen);
        }
        await(login::done);
        return login;
    }

    private void assertLoggedIn(Login login, int loginType, String provider, String providerId) {
        assertLoggedIn(login, provider, providerId);
        assertEquals(loginType, login.result.loginType);
    }

    /** The caller got code 0 and the LoginResult of the account that the provider id is bound to. */
    private void assertLoggedIn(Login login, String provider, String providerId) {
        assertEquals(login.message, 0, (int) login.code);
        assertEquals(providerId, server.account(login.result.userName).thirdIds.get(provider));
    }
}
