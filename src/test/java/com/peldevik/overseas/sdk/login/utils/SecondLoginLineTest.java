package com.peldevik.overseas.sdk.login.utils;

import static com.peldevik.overseas.sdk.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.CUserUtil;
import com.peldevik.reflex.tools.ErrorCode;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.core.common.event.RoleEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** The second login line (LoginUtils, Req, CUserUtil, SingleGameLoginUtil) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecondLoginLineTest {

    private BackendServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        app = RuntimeEnvironment.getApplication();
        Screens.field(DBHelper.class, null, "instance", true);
        Global.AD_SPLASHPIC_URL = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("sdk.line.userId");
        System.clearProperty("sdk.line.token");
    }

    @Test
    public void accountLoginStoresTheAccountOrReportsTheServersMessage() {
        BackendServer.Account bob = server.addAccount("bob", "pass12");
        bob.thirdIds.put("facebook", "fb-5");

        Login login = new Login();
        LoginUtils.getInstance().login(activity, "bob", "pass12", false, 1, login, false, false);
        await(login::done);
        assertEquals(0, login.code);
        assertEquals("bob", login.result.userName);
        assertEquals(String.valueOf(bob.userId), login.result.userId);
        assertTrue(login.result.isBindFacebook);
        assertEquals(bob.userId, Session.getUserId(app));
        assertEquals("bob", DBHelper.getDatabaseInstance(app).getAllValidAccounts().get(0).user_name);

        Login wrong = new Login();
        LoginUtils.getInstance().login(activity, "bob", "nope", false, 1, wrong, false, false);
        await(wrong::done);
        assertEquals(BackendServer.WRONG_PASSWORD, wrong.code);
        assertEquals("wrong password", wrong.message);
    }

    @Test
    public void oneKeyLoginCreatesAndKeepsAGuestAccount() {
        Login guest = new Login();
        LoginUtils.getInstance().oneKeyLogin(activity, false, false, guest, false);
        await(guest::done);
        assertEquals(0, guest.code);
        BackendServer.Account account = server.account(guest.result.userName);
        assertNotNull(account);
        assertEquals(1, guest.result.isNewAccount);
        assertEquals(account.password, AccountHelper.getGuestAccount(app).password);

        // The saved account passes Checker's IS_OK checks and logs in again.
        Login again = new Login();
        LoginUtils.getInstance().autoCommonAccountLogin(activity, again);
        await(again::done);
        assertEquals(0, again.code);
        assertEquals(guest.result.userName, again.result.userName);
    }

    @Test
    public void oneKeyLoginWithTheServerDownFails() {
        server.stop();
        Login guest = new Login();
        LoginUtils.getInstance().oneKeyLogin(activity, false, false, guest, false);
        await(guest::done);
        assertEquals(-3, guest.code);
        assertNull(guest.result);
    }

    @Test
    public void thirdLoginHandsOnTheIdWhichIsBoundListedAndLoggedIn() throws Exception {
        server.gameConfig.put("au", new JSONObject().put("a", "1650000000"));
        SdkInitializer.initialize(app);
        assertEquals("1650000000", Global.LINE_CHANNEL_ID);
        Login guest = new Login();
        LoginUtils.getInstance().oneKeyLogin(activity, false, false, guest, false);
        await(guest::done);
        String name = guest.result.userName;

        System.setProperty("sdk.line.userId", "U5005");
        System.setProperty("sdk.line.token", "line-token");
        final String[] got = new String[2];
        LoginUtils.getInstance().thirdLogin(activity, 13, (ok, code, desc, openId, businessId) -> {
            got[0] = String.valueOf(ok);
            got[1] = openId;
        });
        Screens.answerSignIn(activity, CmgeSdkManager.getInstance()::onActivityResult);
        await(() -> got[0] != null);
        assertEquals("true", got[0]);
        assertEquals("U5005", got[1]);

        Bind bind = new Bind();
        LoginUtils.getInstance().thirdBindCmge(activity, 5, Session.getUserId(app), LoginUtils.OPERATYPE_BINDTHIRD,
                "U5005", null, name, bind, false);
        await(bind::done);
        assertTrue(bind.ok);
        Bind list = new Bind();
        LoginUtils.getInstance().thirdBindCmge(activity, 5, 0L, LoginUtils.OPERATYPE_GETBINDINFO, "U5005", null, null,
                list, false);
        await(list::done);
        assertEquals(Collections.singletonList(String.valueOf(server.account(name).userId)), list.ids);

        Login byId = new Login();
        LoginUtils.getInstance().loginWithUserId(activity, list.ids.get(0), byId);
        await(byId::done);
        assertEquals(name, byId.result.userName);
    }

    @Test
    public void thirdLoginWithoutItsToolReportsTheInitFailure() {
        final String[] got = new String[2];
        LoginUtils.getInstance().thirdLogin(activity, 23, (ok, code, desc, openId, businessId) -> {
            got[0] = String.valueOf(ok);
            got[1] = code;
        });
        assertEquals("false", got[0]);
        assertEquals(ErrorCode.QOO_INIT_FAIL.getErrorCodeS(), got[1]);
    }

    @Test
    public void roleAndValidUserAreRecordedForTheSession() throws Exception {
        final List<String> validUsers = Collections.synchronizedList(new ArrayList<String>());
        server.register(12, req -> {
            validUsers.add(req.getJSONObject("Session").optString("a"));
            return new JSONObject();
        });
        Login guest = new Login();
        LoginUtils.getInstance().oneKeyLogin(activity, false, false, guest, false);
        await(guest::done);
        BackendServer.Account account = server.account(guest.result.userName);
        AnalyticsAgent.EVENTS.clear();

        CUserUtil.recordUserRole(activity, "EV-CreateRole", "s1", "Server 1", "r7", "Hero", null, "", "10");
        CUserUtil.recordValidUser(activity);
        await(() -> !account.roles.isEmpty() && !validUsers.isEmpty());

        assertEquals("Hero", account.roles.get(0).optString("a"));
        assertEquals("r7", account.roles.get(0).optString("b"));
        assertEquals(Collections.singletonList(account.name), validUsers);
        assertTrue(AnalyticsAgent.EVENTS.get(0) instanceof RoleEvent);
    }

    @Test
    public void launchLoginCreatesAGuestThenLogsTheSavedAccountIn() {
        Login first = new Login();
        SingleGameLoginUtil.getInstance().singleGameLunchLogin(activity, first);
        await(first::done);
        assertEquals(0, first.code);
        assertNotNull(server.account(first.result.userName));

        Login second = new Login();
        SingleGameLoginUtil.getInstance().singleGameLunchLogin(activity, second);
        await(second::done);
        assertEquals(0, second.code);
        assertEquals(first.result.userName, second.result.userName);

        server.stop();
        Login down = new Login();
        SingleGameLoginUtil.getInstance().singleGameLunchLogin(activity, down);
        await(down::done);
        assertEquals(-1, down.code);
    }

    private static class Bind implements IOperationThirdCallback {
        Boolean ok;
        List<String> ids;

        @Override
        public void operationCallback(boolean ok, String code, String desc, List<String> ids, String openId) {
            this.ok = ok;
            this.ids = ids;
        }

        boolean done() {
            return ok != null;
        }
    }
}
