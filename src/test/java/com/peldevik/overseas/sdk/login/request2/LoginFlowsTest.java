/*
 * Drives the login engine end to end under Robolectric. Each test hosts the calls in a plain
 * Activity and starts a LoginManager2 or LoginManager3 entry point with a Login or Bind recorder.
 * It hands Screens.await the recorder's done check, then asserts on the callback fields and on
 * what the BackendServer and local storage now hold: the account database, the guest account file
 * and the prefs. setUp takes a fresh server from Screens.backend and resets AppSignature before
 * any call is made, and tearDown hands the server to Screens.stop. Within a test, later calls
 * build on the accounts that earlier calls left in the SDK singletons and the application's
 * storage.
 */
package com.peldevik.overseas.sdk.login.request2;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.StorageKeys;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.AesCipher;
import com.peldevik.overseas.sdk.common.util.PrefsUtil;
import com.peldevik.overseas.sdk.common.util.VerifyCodeManager;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.model.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.model.RegisterResponse;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/** The live login engine (LoginManager2 / LoginManager3) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

    /**
     * One server per test. Tests read its accounts and ad counts, make a request number fail
     * through register, or stop it to cut all replies.
     */
    private BackendServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        // Both static AppSignature fields are set here before any request, so every test starts
        // from the same values whatever an earlier test left in them.
        AppSignature.sdkTag = "";
        AppSignature.sdkSecret = "";
        // setup() takes the Activity through create, start and resume, so the manager gets a live
        // host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void guestLoginStoresTheNewAccountAndCallsBack() {
        Login login = new Login();
        // With these false flags, the assertions below show a guest login: the server creates the
        // account and loginType comes back as 1.
        LoginManager2.getInstance().loginInternal(activity, false, false, login, false);
        // The callback can arrive off the test thread, so nothing is asserted until the recorder
        // reports done.
        await(login::done);

        assertEquals(0, login.code);
        String name = login.result.userName;
        // Looking the account up by the returned name proves the server created it, and its userId
        // must match the one handed back as a string.
        BackendServer.Account account = server.account(name);
        assertNotNull(account);
        assertEquals(String.valueOf(account.userId), login.result.userId);
        assertEquals(1, login.result.loginType);
        assertTrue(login.result.timestamp > 0);
        // Each local store is checked in turn: the database row, the database file cmge_sdk_db,
        // the guest record's password, the account file under Android/data/code/<package>, the
        // loaded local list and the login type in AccountUtil.
        assertEquals(name, AccountDbHelper.getInstance(app).getValidAccounts().get(0).userName);
        assertTrue(app.getDatabasePath("cmge_sdk_db").exists());
        assertEquals(account.password, GuestAccountStore.getGuestAccount(app).password);
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/Android/data/code/"
                + app.getPackageName() + "/account").exists());
        assertEquals(name, GuestAccountStore.loadLocalAccounts(app, true).get(0).username);
        assertEquals(1, AccountUtil.getLoginType(app));
    }

    @Test
    public void guestLoginKeepsTheStoredAccountsBesideAMalformedEntry() throws Exception {
        // The accounts file sits at StorageKeys.actsFilePath under external storage. Its folders
        // do not exist yet in a fresh environment, so they are created first.
        File file = new File(Environment.getExternalStorageDirectory() + StorageKeys.actsFilePath);
        file.getParentFile().mkdirs();
        // the malformed entry first, so a reader that stops at it has kept nothing yet
        Files.write(file.toPath(), AesCipher.getInstance().encrypt("bad,old1:pass1:1:1000".getBytes("utf-8")));

        Login login = new Login();
        LoginManager2.getInstance().loginInternal(activity, false, false, login, false);
        await(login::done);

        assertEquals(0, login.code);
        List<String> names = new ArrayList<>();
        for (GuestAccountStore.GuestAccount account : GuestAccountStore.loadLocalAccounts(app, false)) {
            names.add(account.username);
        }
        // Finding both old1 and the new guest shows that reading skipped the bad entry and that
        // saving added to the file instead of replacing it.
        assertTrue(names.contains("old1"));
        assertTrue(names.contains(login.result.userName));
    }

    @Test
    public void accountLoginReportsTheServersFlagsOrItsMessage() {
        BackendServer.Account alice = server.addAccount("alice", "secret1");
        // The account gets only a "google" third id, so isBindGoogle must come back true and
        // isBindFacebook false.
        alice.thirdIds.put("google", "g-1");

        Login login = new Login();
        LoginManager2.getInstance().loginAccount(activity, "alice", "secret1", false, 1, login, false, false);
        await(login::done);
        assertEquals(0, login.code);
        assertEquals("alice", login.result.userName);
        assertTrue(login.result.isBindGoogle);
        assertFalse(login.result.isBindFacebook);
        assertEquals(0, login.result.isNewAccount);
        assertTrue(login.result.timestamp > 0);
        // A successful password login carries the server's flags, a positive timestamp and a
        // non-empty sign.
        assertFalse(login.result.sign.isEmpty());

        Login wrong = new Login();
        LoginManager2.getInstance().loginAccount(activity, "alice", "secret2", false, 1, wrong, false, false);
        await(wrong::done);
        // On a wrong password, the code is the server's WRONG_PASSWORD value, the message passes
        // through unchanged and no result is built.
        assertEquals(BackendServer.WRONG_PASSWORD, wrong.code);
        assertEquals("wrong password", wrong.message);
        assertNull(wrong.result);
    }

    @Test
    public void savedAccountWrappersLogInAsTheStoredGuest() {
        Login first = new Login();
        LoginManager2.getInstance().loginInternal(activity, false, false, first, false);
        await(first::done);
        String guest = first.result.userName;

        // The three wrappers are all started before any waiting, so they run at the same time, and
        // await is given one combined done check.
        Login last = new Login();
        LoginManager2.getInstance().loginLastAccount(activity, last);
        Login saved = new Login();
        LoginManager2.getInstance().loginSavedAccount(activity, saved);
        Login byType = new Login();
        // loginByType gets the user id that DeviceInfo stored during the guest login above.
        LoginManager2.getInstance().loginByType(activity, DeviceInfo.getUserId(app), byType);
        await(() -> last.done() && saved.done() && byType.done());

        for (Login login : new Login[] {last, saved, byType}) {
            assertEquals(0, login.code);
            assertEquals(guest, login.result.userName);
        }
        // Three more logins as the same guest still leave exactly one valid row, so logging in
        // again does not add duplicates.
        assertEquals(1, AccountDbHelper.getInstance(app).getValidAccounts().size());
    }

    @Test
    public void registerTakesTheGeneratedNameThenLogsIn() {
        // LoginApi's calls return their results directly, so this setup runs on the test thread.
        // The name comes from the server's generator and is passed as both the first and third
        // register argument.
        GeneratedAccountResult generated = LoginApi.getInstance(activity).doGeneratedAccount2();
        String name = generated.account.userName;
        RegisterResponse registered = LoginApi.getInstance(activity).doUserRegister2(name, "pass99", name);
        assertEquals(0, registered.code);
        // Saving the name locally is what lets loginSavedAccount pick this account instead of a
        // guest.
        GuestAccountStore.saveAccount(activity, name, "pass99", DeviceInfo.getUserId(activity), registered.userInfo.timestamp);

        Login login = new Login();
        LoginManager2.getInstance().loginSavedAccount(activity, login);
        await(login::done);
        assertEquals(0, login.code);
        assertEquals(name, login.result.userName);
        // A second register with the same name must fail with the server's NAME_TAKEN code.
        assertEquals(BackendServer.NAME_TAKEN, LoginApi.getInstance(activity).doUserRegister2(name, "x", name).code);
    }

    @Test
    public void thirdBindListsBindsAndUnbindsIds() {
        Login guest = new Login();
        LoginManager2.getInstance().loginInternal(activity, false, false, guest, false);
        await(guest::done);
        String name = guest.result.userName;
        long userId = DeviceInfo.getUserId(app);
        LoginManager2 manager = LoginManager2.getInstance();

        Bind bind = new Bind();
        // Type 2 with OPERATE_BIND ties third id fb-9 to the guest's server account, which the
        // check on thirdIds confirms.
        manager.operateThirdBind(activity, 2, userId, LoginManager2.OPERATE_BIND, "fb-9", null, name, bind, false);
        await(bind::done);
        assertTrue(bind.ok);
        assertTrue(server.account(name).thirdIds.containsValue("fb-9"));

        Bind list = new Bind();
        // With OPERATE_LOGIN, user id 0 and no name, the callback lists the user ids bound to
        // fb-9. Here that is only the guest's id, as a string.
        manager.operateThirdBind(activity, 2, 0L, LoginManager2.OPERATE_LOGIN, "fb-9", null, null, list, false);
        await(list::done);
        assertEquals(Collections.singletonList(String.valueOf(userId)), list.ids);
        Login byId = new Login();
        // The listed id is fed back into loginByAccountId, which must log in as the same guest.
        manager.loginByAccountId(activity, list.ids.get(0), byId);
        await(byId::done);
        assertEquals(name, byId.result.userName);

        Bind unbind = new Bind();
        // This call passes OPERATE_QUERY with no third id, and afterwards the account's thirdIds
        // are empty. The test counts this as the unbind.
        manager.operateThirdBind(activity, 2, userId, LoginManager2.OPERATE_QUERY, null, null, name, unbind, false);
        await(unbind::done);
        assertTrue(unbind.ok);
        assertTrue(server.account(name).thirdIds.isEmpty());
    }

    @Test
    public void thirdPartyLoginHandsOnTheProvidersIdAndToken() {
        // The asserts below expect these two property values back unchanged in the callback.
        System.setProperty("sdk.facebook.userId", "fb-1001");
        System.setProperty("sdk.facebook.token", "fb-token");
        // The lambda can only write through an effectively final reference, so the results go into
        // an array. got[0] becomes non-null once the callback has run.
        final String[] got = new String[3];
        LoginManager2.getInstance().loginThirdParty(activity, 2, (ok, code, msg, userId, token) -> {
            got[0] = String.valueOf(ok);
            got[1] = userId;
            got[2] = token;
        });
        // The sign-in result is delivered to CmgeSdkManager.onActivityResult, which carries it on
        // to the waiting callback.
        Screens.answerSignIn(activity, CmgeSdkManager.getInstance()::onActivityResult);
        await(() -> got[0] != null);

        assertEquals("true", got[0]);
        assertEquals("fb-1001", got[1]);
        assertEquals("fb-token", got[2]);
    }

    @Test
    public void verifyCodeIsSentThenCountsDown() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<Integer> ticks = new ArrayList<>();
        // Each countdown message carries its value in msg.obj as an Integer. The handler runs on
        // the main looper, so ticks fill as that looper is idled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> ticks.add((Integer) msg.obj));
        VerifyCodeManager codes = new VerifyCodeManager();

        codes.requestVerifyCode(host, "+886", "0912345678", VerifyCodeManager.VerifyCodeType.RVCODE_BIND_PHONE_TYPE, handler, 7);
        // The wait is over once the server has recorded a code for the number and the first tick
        // has arrived.
        await(() -> server.lastVerifyCode("0912345678") != null && !ticks.isEmpty());
        // Advancing the main looper's clock by 61 seconds lets all delayed ticks run. The second
        // tick must be 59 and the last one 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals(Integer.valueOf(59), ticks.get(1));
        assertEquals(Integer.valueOf(0), ticks.get(ticks.size() - 1));

        ticks.clear();
        // The number "12" gets no server request, as the null check shows. The handler gets a
        // single 0 straight away, which the idle delivers.
        codes.requestVerifyCode(host, "+886", "12", VerifyCodeManager.VerifyCodeType.RVCODE_BIND_PHONE_TYPE, handler, 7);
        idle();
        assertEquals(Collections.singletonList(0), ticks);
        assertNull(server.lastVerifyCode("12"));
    }

    @Test
    public void autoLoginShowsTheSplashAdOnceADayThenLogsIn() throws Exception {
        Login guest = new Login();
        LoginManager2.getInstance().loginInternal(activity, false, false, guest, false);
        await(guest::done);
        // The config entry "aq" gets the loopback image URL under "a" and an empty "b", so the
        // next login has an ad to show.
        server.gameConfig.put("aq", new JSONObject().put("a", serveImage()).put("b", ""));

        Login login = new Login();
        LoginManager3.getInstance().loginWithRefresh(activity, login);
        // Login waits for SingleGameAdDialog to show. The main looper's clock is then moved on 4
        // seconds, and the login is only awaited after that.
        await(LoginFlowsTest::adShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // adCounts()[0] counts the ad reports that the server received. After the first showing it
        // must be exactly 1.
        await(() -> login.done() && server.adCounts()[0] == 1);
        assertEquals(0, login.code);
        assertEquals(guest.result.userName, login.result.userName);

        // shown again, but reported once a day only (twice if the day turned in between)
        int day = PrefsUtil.getInt(app, "THIRDSWITCH", "AD_OPEN_TIME");
        // This is the stored day from the first showing, read before the second login so it can be
        // compared afterwards.
        Login again = new Login();
        LoginManager3.getInstance().loginWithRefresh(activity, again);
        await(LoginFlowsTest::adShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(again::done);
        assertEquals(0, again.code);
        // If the stored day is unchanged, one report is expected in total. If the day turned
        // during the test, both showings report, so two.
        int reports = day == PrefsUtil.getInt(app, "THIRDSWITCH", "AD_OPEN_TIME") ? 1 : 2;
        await(() -> server.adCounts()[0] == reports);
    }

    @Test
    public void offlineEntryPointsAnswerWithoutAServerCall() {
        // Clearing the active network makes the device offline. Stopping the server as well means
        // any request that did go out would get no reply.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();

        Login refresh = new Login();
        LoginManager3.getInstance().loginWithRefresh(activity, refresh);
        Login switchAccount = new Login();
        LoginManager3.getInstance().login(activity, switchAccount);
        final PayCallbackInfo[] paid = new PayCallbackInfo[1];
        LoginManager3.getInstance().pay(activity, new HashMap<String, String>(), info -> paid[0] = info);
        Bind bind = new Bind();
        LoginManager2.getInstance().operateThirdBind(activity, 2, 1L, LoginManager2.OPERATE_LOGIN, "fb-9", null, null, bind, false);

        // No await comes before these checks, so every entry point must have called back before
        // returning. The codes are -1, -2, -1, and false with "200000".
        assertEquals(-1, refresh.code);
        assertEquals(-2, switchAccount.code);
        assertEquals(-1, paid[0].statusCode);
        assertFalse(bind.ok);
        assertEquals("200000", bind.code);
        // No screen was opened either: the activity started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverErrorOrNoReplyEndsTheLoginWithoutAResult() {
        // Request number 5 now fails with HTTP 503. The guest login must end with -3, with no
        // result and no stored account.
        server.register(5, request -> {
            throw new BackendServer.Failure(503, "under maintenance");
        });
        Login refused = new Login();
        LoginManager2.getInstance().loginInternal(activity, false, false, refused, false);
        await(refused::done);
        assertEquals(-3, refused.code);
        assertNull(refused.result);
        assertTrue(AccountDbHelper.getInstance(app).getValidAccounts().isEmpty());

        // With the server stopped there is no reply at all, and the login also ends with -3 and no
        // result.
        server.stop();
        Login down = new Login();
        LoginManager2.getInstance().loginAccount(activity, "alice", "secret1", false, 1, down, false, false);
        await(down::done);
        assertEquals(-3, down.code);
        assertNull(down.result);
    }

    // ---- helpers ----

    private static class Bind implements IOperationThirdCallback {
        /**
         * The value is boxed so that null means the callback has not run yet, which is what done()
         * checks.
         */
        Boolean ok;
        String code;
        List<String> ids;

        @Override
        public void operationCallback(boolean ok, String code, String message, List<String> ids, String extra) {
            this.ok = ok;
            this.code = code;
            this.ids = ids;
        }

        boolean done() {
            return ok != null;
        }
    }

    /** A loopback page serving a small PNG, as the config's splash image URL. */
    private String serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // This is an 8x8 bitmap encoded as PNG at full quality, served as the whole response body.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free loopback port, which is read back for the URL. The
        // image server is not stopped within the test.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        images.start();
        // The handler is registered on "/", so any path, including /ad.png, returns the same PNG.
        return "http://127.0.0.1:" + images.getAddress().getPort() + "/ad.png";
    }

    private static boolean adShowing() {
        // Both checks run on the latest dialog: it must be a SingleGameAdDialog and on screen.
        return ShadowDialog.getLatestDialog() instanceof SingleGameAdDialog && ShadowDialog.getLatestDialog().isShowing();
    }
}
