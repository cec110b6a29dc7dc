package com.peldevik.overseas.sdk.login.views.forSEA;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.ScreenTestBase;
import com.peldevik.overseas.sdk.login.dialogs.BaseDialog;
import com.peldevik.overseas.sdk.login.dialogs.EmailBindDialogSEA;
import com.peldevik.overseas.sdk.login.dialogs.OtherBindDialogSEA;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.views.OneKeyLoginView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

/** The SEA screens (forSEA views and dialogs) in the hosts they cast to, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeaScreensTest extends ScreenTestBase {

    @Before
    public void setUpSea() throws Exception {
        Screens.field(DBHelper.class, null, "instance", true);
        server.gameConfig.put("c", "0800123456");
    }

    @After
    public void clearSignIn() {
        System.clearProperty("sdk.line.userId");
        System.clearProperty("sdk.line.token");
    }

    @Test
    public void seaLoginScreenNeedsTheTermsThenLogsIn() throws Exception {
        server.addAccount("amy", "pw-amy1");
        Login login = new Login();
        LoginActivity host = openLoginScreen(login);
        LoginViewSEA screen = new LoginViewSEA(host);
        host.pushViewToStack(screen);
        type(screen, "cmge_login_view_account", "amy");
        type(screen, "cmge_login_view_psd", "pw-amy1");
        CheckBox terms = (CheckBox) view(view(screen, "cmge_login_common_tail_normal"), "cmge_login_tail_checkbox");
        terms.setChecked(false);

        click(screen, "cmge_login_view_login");
        assertEquals(app.getString(ResUtil.getStringId(app, "cmge_agree_no")), ShadowToast.getTextOfLatestToast());
        assertFalse(login.done());

        terms.setChecked(true);
        click(screen, "cmge_login_view_login");
        await(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("amy", login.result.userName);
    }

    @Test
    public void lineButtonSignsInAndLogsInAsLine() throws Exception {
        Global.FACEBOOK_APP_ID = Global.GOOGLESIGNIN_APP_ID = Global.TWITTER_ID = "";
        server.gameConfig.put("au", new JSONObject().put("a", "1650000000"));
        Login login = new Login();
        LoginActivity host = openLoginScreen(login);
        LoginViewSEA screen = new LoginViewSEA(host);
        host.pushViewToStack(screen);
        ((CheckBox) view(view(screen, "cmge_login_common_tail_normal"), "cmge_login_tail_checkbox")).setChecked(true);
        System.setProperty("sdk.line.userId", "U8008");
        System.setProperty("sdk.line.token", "line-token");

        click(view(screen, "cmge_login_third_container").findViewWithTag(13));
        Screens.answerSignIn(host, CmgeSdkManager.getInstance()::onActivityResult);
        await(login::done);

        assertEquals(0, (int) login.code);
        assertEquals(1, login.result.isNewAccount);
        assertEquals("U8008", server.account(login.result.userName).thirdIds.get("line"));

        // No password is stored for the LINE-made account: an email binding still asks the server.
        ManagementCenterActivity host2 = accountCentre();
        BindAccountEmailSEA email = new BindAccountEmailSEA(host2, 0);
        host2.pushViewToStack(email);
        type(email, "find_pass_email_text", "line@mail.example");
        click(email, "find_pass_email_commit");
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerTakesTheGeneratedNameAndLogsIn() throws Exception {
        Login login = new Login();
        LoginActivity host = openLoginScreen(login);
        RegistViewSEA register = new RegistViewSEA(host);
        host.pushViewToStack(register);
        await(() -> text(register, "cmge_regist_view_account").length() > 0);
        String name = text(register, "cmge_regist_view_account");
        type(register, "cmge_regist_view_psd", "pw-new7");
        type(register, "cmge_regist_view_psd_confirm", "pw-new7");

        click(register, "cmge_regist_view_psd_commit");
        await(login::done);
        assertEquals(0, (int) login.code);
        assertEquals(name, login.result.userName);
        assertEquals("pw-new7", server.account(name).password);

        type(register, "cmge_regist_view_psd_confirm", "other");
        click(register, "cmge_regist_view_psd_commit");
        assertEquals(app.getString(ResUtil.getStringId(app, "cmge_password_match_error")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touristLoginShowsTheNewAccount() throws Exception {
        Login login = new Login();
        LoginActivity host = openLoginScreen(login);

        LoginUtils.getInstance().oneKeyLoginForSEA(host, false, false, login, false);
        await(() -> content(host) instanceof OneKeyLoginView);
        String name = text(content(host), "cmge_account_info_account");
        assertEquals(server.account(name).password, text(content(host), "cmge_account_info_password"));
        click(content(host), "cmge_user_account_info_btn");

        assertEquals(0, (int) login.code);
        assertEquals(name, login.result.userName);
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCodeOrMailedOrTheHotlineShown() throws Exception {
        BackendServer.Account dan = server.addAccount("dan", "old-pw1");
        dan.phone = "0911222333";
        dan.email = "dan@mail.example";
        LoginActivity host = openLoginScreen(new Login());
        ForgetViewSEA forget = new ForgetViewSEA(host);
        host.pushViewToStack(forget);

        type(forget, "find_pass_phone_text", "0911222333");
        click(forget, "find_pass_phone_verifyBtn");
        await(() -> server.lastVerifyCode("0911222333") != null);
        type(forget, "find_pass_phone_verifyCode", "000000");
        click(forget, "find_pass_phone_commit");
        await(() -> "wrong verify code".equals(ShadowToast.getTextOfLatestToast()));
        ViewFlipper pages = (ViewFlipper) view(forget, "cmge_find_viewFlipper");
        assertEquals(0, pages.getDisplayedChild());

        type(forget, "find_pass_phone_verifyCode", server.lastVerifyCode("0911222333"));
        click(forget, "find_pass_phone_commit");
        await(() -> pages.getDisplayedChild() == 3);
        type(forget, "cmge_find_psd_phone", "new-pw2");
        type(forget, "cmge_find_psd_phone_commit", "new-pw2");
        click(forget, "find_pass_psd_commit");
        String changed = app.getString(ResUtil.getStringId(app, "cmge_modify_password_ok"));
        await(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new-pw2", dan.password);

        ForgetViewSEA again = new ForgetViewSEA(host);
        host.pushViewToStack(again);
        click(again, "cmge_login_find_email");
        type(again, "find_pass_email_text", "dan@mail.example");
        click(again, "find_pass_email_commit");
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("dan", server.lastMail("dan@mail.example"));
        pressDialogButton();

        click(again, "cmge_login_find_appeal");
        assertEquals(2, ((ViewFlipper) view(again, "cmge_find_viewFlipper")).getDisplayedChild());
        assertTrue(text(again, "find_pass_appeal_hotline").contains("0800123456"));
    }

    @Test
    public void passwordIsModifiedOrTheServersMessageShown() throws Exception {
        BackendServer.Account eve = loggedIn("eve", "pw-eve1");
        ManagementCenterActivity host = accountCentre();
        ModifyPsdSEA modify = new ModifyPsdSEA(host, 0);
        host.pushViewToStack(modify);
        type(modify, "cmge_modify_text_account", "eve");
        type(modify, "cmge_modify_text_opsd", "wrong1");
        type(modify, "cmge_modify_text_newpsd", "pw-eve2");
        type(modify, "cmge_modify_text_newpsd_confirm", "pw-eve2");

        click(modify, "cmge_modify_commit");
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pw-eve1", eve.password);

        type(modify, "cmge_modify_text_opsd", "pw-eve1");
        click(modify, "cmge_modify_commit");
        await(() -> "pw-eve2".equals(DBHelper.getDatabaseInstance(app).getAllValidAccounts().get(0).user_password));
        assertEquals("pw-eve2", eve.password);
    }

    @Test
    public void phoneIsBoundWithACodeThenEmailBoundOrRefusedWhenTaken() throws Exception {
        BackendServer.Account fay = loggedIn("fay", "pw-fay1");
        server.addAccount("gus", "pw-gus1").email = "taken@mail.example";
        ManagementCenterActivity host = accountCentre();
        BindAccountSEA binds = new BindAccountSEA(host, 0);
        host.pushViewToStack(binds);

        ListView rows = (ListView) view(binds, "cmge_account_manager_list");
        rows.performItemClick(null, 0, 0);
        idle();
        View phone = content(host);
        assertTrue(phone instanceof BindAccountPhoneSEA);
        type(phone, "find_pass_phone_text", "0922333444");
        click(phone, "find_pass_phone_verifyBtn");
        await(() -> server.lastVerifyCode("0922333444") != null);
        type(phone, "find_pass_phone_verifyCode", server.lastVerifyCode("0922333444"));
        click(phone, "find_pass_phone_commit");
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0922333444", fay.phone);
        assertEquals("0922333444", Session.getMobilePhone(app));
        pressDialogButton();

        BindAccountEmailSEA email = new BindAccountEmailSEA(host, 0);
        host.pushViewToStack(email);
        type(email, "find_pass_email_text", "taken@mail.example");
        click(email, "find_pass_email_commit");
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", fay.email);
        pressDialogButton();

        type(email, "find_pass_email_text", "fay@mail.example");
        click(email, "find_pass_email_commit");
        await(() -> ShadowDialog.getLatestDialog() instanceof EmailBindDialogSEA && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("fay@mail.example", fay.email);
    }

    @Test
    public void otherAccountIsBoundThroughItsSignIn() throws Exception {
        Global.FACEBOOK_APP_ID = Global.GOOGLESIGNIN_APP_ID = Global.TWITTER_ID = Global.HMSCORE_APP_ID = "";
        Global.GOOGLESIGNIN_WEB_APP_ID = Global.VIVO_APP_ID = Global.QOO_APP_ID = "";
        server.gameConfig.put("au", new JSONObject().put("a", "1650000000"));
        SdkInitializer.initialize(app);
        BackendServer.Account hal = loggedIn("hal", "pw-hal1");
        ManagementCenterActivity host = accountCentre();
        BindAccountOtherSEA others = new BindAccountOtherSEA(host, 0);
        host.pushViewToStack(others);
        System.setProperty("sdk.line.userId", "U7007");
        System.setProperty("sdk.line.token", "line-token");

        ListView rows = (ListView) view(others, "cmge_account_manager_list");
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Screens.answerSignIn(host, CmgeSdkManager.getInstance()::onActivityResult);
        await(() -> ShadowDialog.getLatestDialog() instanceof OtherBindDialogSEA && ShadowDialog.getLatestDialog().isShowing());

        assertEquals("U7007", hal.thirdIds.get("line"));
        assertTrue(Session.isLineBind(app));
        pressDialogButton();
    }

    /** Logs the account in through LoginUtils, so the session and the account database hold it. */
    private BackendServer.Account loggedIn(String name, String password) {
        BackendServer.Account account = server.addAccount(name, password);
        Login login = new Login();
        LoginUtils.getInstance().login(caller, name, password, false, 1, login, false, false);
        await(login::done);
        assertEquals(0, (int) login.code);
        return account;
    }

    private ManagementCenterActivity accountCentre() {
        ManagementCenterActivity.start(caller, false, Session.getUserAccount(app));
        ManagementCenterActivity host = startedActivity(ManagementCenterActivity.class);
        idle();
        return host;
    }

    private static void pressDialogButton() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(id("cmge_base_dialog_btn")));
    }

    /** Clicks a view; the double-click guard is reset first, as after a pause. */
    private static void click(View v) throws Exception {
        Screens.waitOutTheClickGuard();
        assertTrue(v.performClick());
        idle();
    }
}
