package com.peldevik.overseas.sdk.login;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.common.model.AccountInfo;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.LoginManager2;
import com.peldevik.overseas.sdk.login.views.FindPasswordView;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.login.views.OneKeyLoginView;
import com.peldevik.overseas.sdk.login.views.RegisterView;
import com.peldevik.overseas.sdk.login.views.TermsView;
import com.peldevik.overseas.sdk.login.views.ThirdLoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/** LoginActivity and its views: init screen, account, guest, register, find password, terms, back out. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreenTestBase {

    @Test
    public void accountLogin() throws Exception {
        server.addAccount("alice", "secret1");
        Login login = new Login();
        LoginActivity activity = openLoginScreen(login);
        assertEquals("0800000000", AccountUtil.getHotline(app));
        View screen = content(activity);
        assertEquals(View.VISIBLE, view(screen, "cmge_onekey_bt").getVisibility());
        click(screen, "cmge_login_submit_bt");
        assertEquals(View.VISIBLE, view(screen, "cmge_login_user_info_layout").getVisibility());
        type(screen, "cmge_login_username_et", "alice");
        type(screen, "cmge_login_password_et", "secret1");
        click(screen, "cmge_login_submit_bt");

        await(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("alice", login.result.userName);
        assertEquals(1, login.result.loginType);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initScreenRetriesUntilTheConfigComes() throws Exception {
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        LoginActivity.startDefaultLogin(caller, false, new Login(), false);
        LoginActivity activity = startedActivity(LoginActivity.class);
        View start = activity.getWindow().getDecorView();
        await(() -> view(start, "cmge_start_confirm_btn").getVisibility() == View.VISIBLE);
        assertEquals("Cannot reach the server. Please retry.", text(start, "cmge_start_display_tv"));

        server = BackendServer.start(port);
        click(start, "cmge_start_confirm_btn");
        await(() -> content(activity) instanceof LoginView);
    }

    @Test
    public void userBacksOutOfTheLoginScreen() {
        Login login = new Login();
        LoginActivity activity = openLoginScreen(login);

        activity.onBackPressed();

        assertEquals(-2, (int) login.code);
        assertEquals("USER_QUIT", login.message);
        assertNull(login.result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneKeyGuestLoginShowsTheNewAccount() throws Exception {
        Login login = new Login();
        LoginActivity activity = openLoginScreen(login);

        click(content(activity), "cmge_onekey_bt");
        await(() -> content(activity) instanceof OneKeyLoginView);
        View info = content(activity);
        String name = text(info, "cmge_account_info_account");
        assertEquals(server.account(name).password, text(info, "cmge_account_info_password"));
        click(info, "cmge_user_account_info_btn");

        assertEquals(0, (int) login.code);
        assertEquals(name, login.result.userName);
        assertEquals(1, AccountUtil.getLoginType(app));
    }

    @Test
    public void savedAccountDropDownFillsTheFields() throws Exception {
        GuestAccountStore.saveAccount(app, "bob", "pw-bob", 1, 1000L);
        GuestAccountStore.saveAccount(app, "carl", "pw-carl", 2, 2000L);
        AccountUtil.saveLoginType(app, 4);
        LoginActivity activity = openLoginScreen(new Login());
        View screen = content(activity);
        assertEquals(View.VISIBLE, view(screen, "cmge_login_user_info_layout").getVisibility());

        click(screen, "cmge_login_down_container");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        int bob = ((AccountInfo) list.getAdapter().getItem(0)).username.equals("bob") ? 0 : 1;
        list.performItemClick(null, bob, bob);

        assertEquals("bob", text(screen, "cmge_login_username_et"));
        assertEquals("pw-bob", text(screen, "cmge_login_password_et"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void registerTakesTheSuggestedNameAndLogsIn() throws Exception {
        Login login = new Login();
        LoginActivity activity = openLoginScreen(login);
        click(content(activity), "cmge_login_submit_bt");
        click(content(activity), "cmge_register_btn");
        View register = content(activity);
        assertTrue(register instanceof RegisterView);
        await(() -> text(register, "cmge_reg_user_input").length() > 0);
        String name = text(register, "cmge_reg_user_input");

        type(register, "cmge_reg_passwd_input", "pw-new1");
        type(register, "cmge_reg_cpasswd_input", "pw-new1");
        click(register, "cmge_reg_submit_bt");

        await(login::done);
        assertEquals(0, (int) login.code);
        assertEquals("pw-new1", server.account(name).password);
        assertEquals(name, GuestAccountStore.getLastLoginAccount(app).username);
    }

    @Test
    public void findPasswordByPhoneCodeThenByEmail() throws Exception {
        BackendServer.Account carol = server.addAccount("carol", "old-pw");
        carol.phone = "0912345678";
        carol.email = "carol@mail.example";
        LoginActivity activity = openLoginScreen(new Login());
        click(content(activity), "cmge_find_password_tv");
        View find = content(activity);
        assertTrue(find instanceof FindPasswordView);
        assertEquals(View.VISIBLE, activity.findViewById(id("cmge_title_steps")).getVisibility());

        type(find, "cmge_find_account_et", "0912345678");
        click(find, "cmge_find_step1_bt");
        await(() -> view(find, "cmge_find_step2_layout").getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(id("cmge_step2")).isSelected());
        click(activity.getWindow().getDecorView(), "cmge_step1");
        assertEquals(View.VISIBLE, view(find, "cmge_find_step1_layout").getVisibility());
        click(activity.getWindow().getDecorView(), "cmge_step2");
        type(find, "cmge_find_code_et", server.lastVerifyCode("0912345678"));
        click(find, "cmge_find_step2_bt");
        type(find, "cmge_find_password_et", "new-pw");
        click(find, "cmge_find_step3_bt");

        await(() -> content(activity) instanceof LoginView);
        assertEquals("new-pw", carol.password);
        assertEquals("Password changed.", toast());

        click(content(activity), "cmge_find_password_tv");
        View byMail = content(activity);
        type(byMail, "cmge_find_account_et", "carol@mail.example");
        click(byMail, "cmge_find_step1_bt");
        confirmDialog();
        assertEquals("carol", server.lastMail("carol@mail.example"));
        assertTrue(content(activity) instanceof LoginView);
    }

    @Test
    public void termsPageShowsTheAgreement() throws Exception {
        String terms = server.url() + "/terms";
        server.gameConfig.put("g", terms);
        LoginActivity activity = openLoginScreen(new Login());

        click(content(activity), "cmge_reg_txt_protocal");
        View page = content(activity);
        assertTrue(page instanceof TermsView);
        assertEquals(terms, shadowOf(((TermsView) page).webView).getLastLoadedUrl());
        assertEquals("Terms of Service", text(activity.getWindow().getDecorView(), "cmge_title_desc"));

        activity.onBackPressed();
        assertTrue(content(activity) instanceof LoginView);
    }

    @Test
    public void thirdPartyScreenGuestLogin() throws Exception {
        Login login = new Login();
        LoginActivity.startThirdPartyLogin(caller, false, login, false);
        LoginActivity activity = startedActivity(LoginActivity.class);
        await(() -> content(activity) instanceof ThirdLoginView);

        click(content(activity), "third_login_other_tourist");
        await(login::done);

        assertEquals(0, (int) login.code);
        assertNotNull(server.account(login.result.userName));
        assertEquals(1, login.result.loginType);
    }

    @Test
    public void thirdPartyScreenReportsAFailedReturningGuestLogin() throws Exception {
        server.addAccount("zed", "pw-new");
        GuestAccountStore.saveAccount(app, "zed", "pw-old", 7, 1000L);
        LoginManager2.saveTouristUserId(caller, "7");
        Login login = new Login();
        LoginActivity.startThirdPartyLogin(caller, false, login, false);
        LoginActivity activity = startedActivity(LoginActivity.class);
        await(() -> content(activity) instanceof ThirdLoginView);

        click(content(activity), "third_login_other_tourist");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        await(() -> "wrong password".equals(toast()));

        assertFalse(login.done());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void autoLoginLogsTheLastAccountInAfterItsWait() {
        server.addAccount("dave", "pw-dave");
        GuestAccountStore.saveAccount(app, "dave", "pw-dave", 1, 1000L);
        AccountUtil.saveLoginType(app, 1);
        Login login = new Login();

        LoginActivity.startDefaultLogin(caller, false, login, false);
        Dialog top = ShadowDialog.getLatestDialog();
        assertTrue(top.isShowing());
        assertEquals("Logging in as dave", text(top.getWindow().getDecorView(), "cmge_popuwind_title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(login::done);

        assertEquals(0, (int) login.code);
        assertEquals("dave", login.result.userName);
        assertFalse(top.isShowing());
        assertEquals("0800000000", ClickFilter.getContactInfo(app).phone);
    }

    /** A Facebook-group (type 10) login kept without its group id: the login screen opens, and no login runs too. */
    @Test
    public void autoLoginWithoutTheFacebookGroupIdOnlyOpensTheLoginScreen() throws Exception {
        server.addAccount("kim", "pw-kim1").thirdIds.put("facebook", "fb-1");
        AccountUtil.saveFacebookAccount(app, "fb-1", "");
        AccountUtil.saveLoginType(app, 10);
        Login login = new Login();

        LoginActivity.startDefaultLogin(caller, false, login, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 50; i++) { // a login request sent with it would be answered by now
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(login.done());
    }

    /** A Facebook (type 4) login kept with a token: the auto-login falls back to the login screen. */
    @Test
    public void autoLoginOfAFacebookLoginKeptWithATokenOpensTheLoginScreen() throws Exception {
        AccountUtil.saveFacebookAccount(app, "fb-1", "token-1");
        AccountUtil.saveLoginType(app, 4);

        LoginActivity.startDefaultLogin(caller, false, new Login(), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAutoLoginBarOpensTheLoginScreen() throws Exception {
        GuestAccountStore.saveAccount(app, "dave", "pw-dave", 1, 1000L);
        AccountUtil.saveLoginType(app, 1);

        LoginActivity.startDefaultLogin(caller, false, new Login(), false);
        Dialog top = ShadowDialog.getLatestDialog();
        click(top.getWindow().getDecorView(), "cmge_login_popuwind_bt");

        assertFalse(top.isShowing());
        startedActivity(LoginActivity.class);
    }

    @Test
    public void loginErrorsShowTheirMessageAndCloseTheSpinner() throws Exception {
        server.addAccount("alice", "secret1");
        Login login = new Login();
        LoginActivity activity = openLoginScreen(login);
        View screen = content(activity);
        click(screen, "cmge_login_submit_bt");

        type(screen, "cmge_login_username_et", "alice");
        click(screen, "cmge_login_submit_bt");
        assertEquals("Please enter a password.", toast());

        type(screen, "cmge_login_password_et", "secret2");
        click(screen, "cmge_login_submit_bt");
        await(() -> "wrong password".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.done());
    }
}
