/*
 * Calls CmgeSdkApi the way a game would, from a plain Robolectric activity, against a
 * BackendServer from Screens. Screens.Login collects each callback's code, message and result, and
 * tests poll its done check because the SDK answers asynchronously. Sign-in answers reach the SDK
 * through Screens.answerSignIn and onActivityResult, as the game's activity would forward them.
 * Some tests replace a numbered backend handler with register, either to force a failure or to
 * observe a call.
 */
package com.peldevik.overseas.sdk;

import static com.peldevik.overseas.sdk.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.BackendServer;

/** CmgeSdkApi as a game calls it from its own activity (which forwards its results). */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkApiTest {

    private BackendServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        // setup() takes the bare Activity through create, start and resume, so the SDK can open
        // its screens from it as it would from the game's.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    private Login guestLogin() {
        Login login = new Login();
        // A request with type 1 comes back with LOGINTYPE_TOURIST, as
        // guestLoginThenAutoLoginReplaysIt asserts.
        CmgeSdkApi.getInstance().loginByType(game, 1, login);
        await(login::done);
        return login;
    }

    @Test
    public void initReportsSuccess() {
        final String[] got = new String[1];
        // A lambda cannot assign a local variable, so the answer goes into a one-element array
        // that await polls until it is set.
        CmgeSdkApi.getInstance().init(RuntimeEnvironment.getApplication(), (ok, code, msg) -> got[0] = ok + " " + code);
        await(() -> got[0] != null);
        assertEquals("true 0", got[0]);
    }

    @Test
    public void guestLoginThenAutoLoginReplaysIt() {
        Login guest = guestLogin();
        assertEquals(0, (int) guest.code);
        assertEquals(LoginResult.LOGINTYPE_TOURIST, guest.result.loginType);
        String name = DeviceInfo.getAccount(game);
        assertNotNull(server.account(name));

        Login auto = new Login();
        CmgeSdkApi.getInstance().autoLogin(game, auto);
        await(auto::done);
        assertEquals(0, (int) auto.code);
        assertEquals(name, DeviceInfo.getAccount(game));
    }

    @Test
    public void facebookLoginByTypeThenAutoLoginReplaysIt() {
        Screens.signInAs("fb-5", "g-5");
        Login login = new Login();
        CmgeSdkApi.getInstance().loginByType(game, LoginResult.LOGINTYPE_FACEBOOK, login);
        // The sign-in answer reaches the SDK only through its onActivityResult, just as a game
        // must forward it from its own activity.
        Screens.answerSignIn(game, CmgeSdkApi.getInstance()::onActivityResult);
        await(login::done);

        assertEquals(0, (int) login.code);
        assertEquals(LoginResult.LOGINTYPE_FACEBOOK, login.result.loginType);
        assertTrue(login.result.isBindFacebook);
        assertFalse(login.result.isBindGoogle);
        // isNewAccount is an int flag. It is 1 here because fb-5 was bound to no account on the
        // fresh server.
        assertEquals(1, login.result.isNewAccount);
        assertTrue(login.result.timestamp > 0);
        String name = DeviceInfo.getAccount(game);
        assertEquals("fb-5", server.account(name).thirdIds.get("facebook"));

        Login auto = new Login();
        CmgeSdkApi.getInstance().autoLogin(game, auto);
        await(auto::done);
        assertEquals(0, (int) auto.code);
        assertEquals(name, DeviceInfo.getAccount(game));
    }

    @Test
    public void guestLoginWithTheServerDownAnswersAFailure() {
        // With the server stopped the request fails. The callback must still come, carrying a
        // non-zero code and no result.
        server.stop();
        Login down = guestLogin();
        assertTrue(down.code != 0);
        assertNull(down.result);
    }

    @Test
    public void loginRefusedWithNoMessageAnswersTheNetworkError() {
        // Handler 3 is replaced so that its requests fail with BAD_REQUEST and an empty message.
        // The SDK must then answer code -3 with its own network-error text.
        server.register(3, request -> {
            throw new BackendServer.Failure(BackendServer.BAD_REQUEST, "");
        });
        Screens.signInAs("fb-6", "g-6");
        Login login = new Login();
        CmgeSdkApi.getInstance().loginByType(game, LoginResult.LOGINTYPE_FACEBOOK, login);
        Screens.answerSignIn(game, CmgeSdkApi.getInstance()::onActivityResult);
        await(login::done);

        assertEquals(-3, login.code);
        assertEquals(game.getString(ResUtil.getStringId(game, "cmge_netwrok_error")), login.message);
        assertNull(login.result);
    }

    @Test
    public void payOpensThePayScreen() {
        HashMap<String, String> order = new HashMap<>();
        order.put(CmgeSdkApi.EXTRA_FEEPOINTID, "101191397");
        order.put(CmgeSdkApi.EXTRA_CALLBACKINFO, "order-1");
        CmgeSdkApi.getInstance().pay(game, order, info -> { });
        Activity pay = Screens.follow(game);
        assertTrue(pay instanceof PayActivity);
        assertEquals("order-1", pay.getIntent().getStringExtra("callBackInfo"));
    }

    @Test
    public void roleAndValidUserAreRecordedForTheSession() {
        final String[] validUser = new String[1];
        // Handler 12 records which account the request's session belongs to, so the test can check
        // the account that recordValidUser reported.
        server.register(12, req -> {
            validUser[0] = server.sessionAccount(req).name;
            return new JSONObject();
        });
        guestLogin();
        CmgeSdkApi.getInstance().commitUserRoleInfo(game, "role-9", "Hero", "area-2", "Area Two", "900");
        CmgeSdkApi.getInstance().recordValidUser(game);
        BackendServer.Account account = server.account(DeviceInfo.getAccount(game));
        // The role commit and the valid-user record arrive separately, so both are awaited
        // together before the role's fields b and d are compared.
        await(() -> !account.roles.isEmpty() && validUser[0] != null);
        assertEquals("role-9", account.roles.get(0).optString("b"));
        assertEquals("area-2", account.roles.get(0).optString("d"));
        assertEquals(account.name, validUser[0]);
    }

    @Test
    public void quitEndsTheSession() {
        guestLogin();
        assertFalse(DeviceInfo.getAccount(game).isEmpty());
        CmgeSdkApi.getInstance().onGameQuit(game);
        // No await is used here, so onGameQuit must clear the stored account name to the empty
        // string before it returns.
        assertEquals("", DeviceInfo.getAccount(game));
    }
}
