/*
 * Drives ManagementCenterActivity through the account-centre pages against the local backend. The
 * pages covered are password change, email binding, phone binding and unbinding with a
 * server-issued code, the auto-login switch, customer service and the forum page; the floating
 * menu and the tip screen are tested too. Most tests first call loggedIn() to create erin on the
 * server with a saved login. They then open the centre on the account page and move between pages
 * by clicking views found by id name. Each test checks both the page shown and what the server
 * stored, using the inherited server, app and caller together with Screens.await for worker-thread
 * callbacks.
 */
package com.peldevik.overseas.sdk.login;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static com.peldevik.overseas.sdk.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peldevik.overseas.sdk.Screens.Login;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.model.AccountUtil;
import com.peldevik.overseas.sdk.common.util.ClickFilter;
import com.peldevik.overseas.sdk.login.request2.GuestAccountStore;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.login.views.AccountManagementView;
import com.peldevik.overseas.sdk.login.views.BBSView;
import com.peldevik.overseas.sdk.login.views.BindEmailView;
import com.peldevik.overseas.sdk.login.views.BindPhoneView;
import com.peldevik.overseas.sdk.login.views.CustomerServicesView;
import com.peldevik.overseas.sdk.login.views.ModifyPasswordView;
import com.peldevik.overseas.sdk.login.views.UnbindPhoneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** ManagementCenterActivity with each mc_view_id, the floating menu and the tip screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends ScreenTestBase {

    /**
     * The server-side record of the account; tests read its password, email and phone to confirm
     * what the server stored.
     */
    private BackendServer.Account erin;

    /** A logged-in account (session and saved account), as after a login. */
    private void loggedIn() {
        erin = server.addAccount("erin", "pw-erin");
        // doUserLogin2 returns its result on the test thread and code 0 is required, so the
        // session exists before any page opens.
        assertEquals(0, LoginApi.getInstance(app).doUserLogin2("erin", "pw-erin", 1).code);
        GuestAccountStore.saveAccount(app, "erin", "pw-erin", 1, 1000L);
        AccountUtil.saveLoginType(app, 1);
    }

    /** Logs alice in on the login screen, as the player would. */
    private void logInOnTheLoginScreen() throws Exception {
        server.addAccount("alice", "secret1");
        Login login = new Login();
        LoginActivity screen = openLoginScreen(login);
        // The first submit click comes before any text is typed. Only the second click, after both
        // fields are filled, is awaited for the login callback.
        click(content(screen), "cmge_login_submit_bt");
        type(content(screen), "cmge_login_username_et", "alice");
        type(content(screen), "cmge_login_password_et", "secret1");
        click(content(screen), "cmge_login_submit_bt");
        await(login::done);
    }

    private ManagementCenterActivity openCentre() {
        // Starting through the static method records an intent on the app; startedActivity
        // launches it, and the account page must be the first content.
        ManagementCenterActivity.start(app, false, "erin");
        ManagementCenterActivity centre = startedActivity(ManagementCenterActivity.class);
        assertTrue(content(centre) instanceof AccountManagementView);
        return centre;
    }

    private ManagementCenterActivity openCentre(int viewId) {
        // Builds the activity straight from an intent that carries the page id in EXTRA_VIEW_ID,
        // bypassing the static start method.
        Intent intent = new Intent(app, ManagementCenterActivity.class).putExtra(ManagementCenterActivity.EXTRA_VIEW_ID, viewId);
        return Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
    }

    @Test
    public void modifyPassword() throws Exception {
        loggedIn();
        ManagementCenterActivity centre = openCentre();

        click(content(centre), "cmge_mc_modify_go");
        View modify = content(centre);
        assertTrue(modify instanceof ModifyPasswordView);
        assertEquals("erin", text(modify, "cmge_modify_username"));
        type(modify, "cmge_modify_old_password_et", "pw-erin");
        type(modify, "cmge_modify_new_password_et", "pw-next");
        type(modify, "cmge_modify_confirm_password_et", "pw-next");
        click(modify, "cmge_modify_submit_bt");

        // Completion is awaited as the return to the account page; the server record and the toast
        // are checked after that.
        await(() -> content(centre) instanceof AccountManagementView);
        assertEquals("pw-next", erin.password);
        assertEquals("Password changed.", toast());
    }

    @Test
    public void bindEmail() throws Exception {
        loggedIn();
        ManagementCenterActivity centre = openCentre();

        click(content(centre), "cmge_mc_bind_go");
        View bind = content(centre);
        assertTrue(bind instanceof BindEmailView);
        type(bind, "cmge_bind_password_et", "pw-erin");
        type(bind, "cmge_bind_email_et", "erin@mail.example");
        click(bind, "cmge_bind_submit_btn");
        confirmDialog();

        // After the dialog is confirmed, the server holds the email and the centre is back on the
        // account page showing it.
        assertEquals("erin@mail.example", erin.email);
        View account = content(centre);
        assertTrue(account instanceof AccountManagementView);
        assertEquals("erin@mail.example", text(account, "cmge_mc_binded_email_txt"));
    }

    @Test
    public void bindThenUnbindPhoneWithACode() throws Exception {
        loggedIn();
        ManagementCenterActivity centre = openCentre();
        View account = content(centre);
        // Before binding, only the bind row is visible. After binding the two rows swap, and after
        // unbinding the bind row shows again.
        assertEquals(View.VISIBLE, view(account, "cmge_mc_bindmobile_layout").getVisibility());
        assertEquals(View.GONE, view(account, "cmge_mc_ubindmobile_layout").getVisibility());

        click(account, "cmge_mc_bindmobile_go");
        View bind = content(centre);
        assertTrue(bind instanceof BindPhoneView);
        type(bind, "cmge_bind_password_et", "pw-erin");
        type(bind, "cmge_bind_phonenumber_et", "0912345678");
        click(bind, "cmge_get_verfiy_code_bt");
        // The code is read from the server once it has issued one for this number; unbinding
        // repeats the same wait for its own code.
        await(() -> server.lastVerifyCode("0912345678") != null);
        type(bind, "cmge_bind_code_et", server.lastVerifyCode("0912345678"));
        click(bind, "cmge_bind_submit_btn");
        confirmDialog();
        assertEquals("0912345678", erin.phone);
        // These checks use the view taken before binding, so they pass only if that same page is
        // updated in place.
        assertEquals(View.GONE, view(account, "cmge_mc_bindmobile_layout").getVisibility());
        assertEquals(View.VISIBLE, view(account, "cmge_mc_ubindmobile_layout").getVisibility());

        click(account, "cmge_mc_ubindmobile_go");
        View unbind = content(centre);
        assertTrue(unbind instanceof UnbindPhoneView);
        assertEquals("0912345678", text(unbind, "cmge_bind_phonenumber_et"));
        click(unbind, "cmge_get_verfiy_code_bt");
        await(() -> server.lastVerifyCode("0912345678") != null);
        type(unbind, "cmge_user_account_info_vcode_et", server.lastVerifyCode("0912345678"));
        click(unbind, "cmge_modify_submit_bt");
        confirmDialog();
        // After unbinding, the server's phone is an empty string, not null.
        assertEquals("", erin.phone);
        assertTrue(content(centre) instanceof AccountManagementView);
        assertEquals(View.VISIBLE, view(account, "cmge_mc_bindmobile_layout").getVisibility());
    }

    @Test
    public void wrongPhoneCodeIsRefused() throws Exception {
        loggedIn();
        ManagementCenterActivity centre = openCentre();
        click(content(centre), "cmge_mc_bindmobile_go");
        View bind = content(centre);
        type(bind, "cmge_bind_password_et", "pw-erin");
        type(bind, "cmge_bind_phonenumber_et", "0912345678");
        click(bind, "cmge_bind_submit_btn");
        // Submitting before asking for a code is refused at once with a toast, so no await is
        // needed.
        assertEquals("Please enter the verification code.", toast());

        click(bind, "cmge_get_verfiy_code_bt");
        await(() -> server.lastVerifyCode("0912345678") != null);
        // Types a code that is sure to differ from the issued one: "000000", or "111111" if
        // "000000" was the code issued.
        type(bind, "cmge_bind_code_et", "000000".equals(server.lastVerifyCode("0912345678")) ? "111111" : "000000");
        click(bind, "cmge_bind_submit_btn");

        // The refusal comes back from the server, so its toast is awaited; afterwards the phone is
        // still empty and the bind page stays shown.
        await(() -> "wrong verify code".equals(toast()));
        assertEquals("", erin.phone);
        assertTrue(content(centre) instanceof BindPhoneView);
    }

    @Test
    public void autoLoginSwitch() throws Exception {
        loggedIn();
        ManagementCenterActivity centre = openCentre();
        assertTrue(ClickFilter.isAutoLoginEnabled(app));

        // Auto-login starts enabled, and the click turns it off synchronously, since the check
        // follows with no idle or await.
        view(content(centre), "cmge_mc_autologin_go").performClick();

        assertFalse(ClickFilter.isAutoLoginEnabled(app));
    }

    @Test
    public void customerServiceShowsTheConfiguredContacts() {
        // The config is fetched first. The hotline and email shown are the ones the backend serves
        // by default, because this test sets none.
        SdkInitializer.initialize(app);

        View service = content(openCentre(ManagementCenterActivity.VIEW_SERVICE));

        assertTrue(service instanceof CustomerServicesView);
        assertEquals("Hotline: 0800000000", text(service, "cmge_s_hotline_tv"));
        assertEquals("Email: service@backend.local", text(service, "cmge_s_email_tv"));
    }

    @Test
    public void bindEmailPageOpensOverTheAccountPage() {
        loggedIn();
        ManagementCenterActivity centre = openCentre(ManagementCenterActivity.VIEW_BIND_EMAIL);
        assertTrue(content(centre) instanceof BindEmailView);

        // Back from the bind page, opened directly, lands on the account page, so the centre
        // stacks the bind page over it.
        centre.onBackPressed();

        assertTrue(content(centre) instanceof AccountManagementView);
    }

    @Test
    public void bbsPageLoadsTheForum() throws Exception {
        String bbs = server.url() + "/bbs";
        // The forum address is set under "d" in the game config and must reach the web view
        // unchanged.
        server.gameConfig.put("d", bbs);
        SdkInitializer.initialize(app);

        ManagementCenterActivity centre = openCentre(ManagementCenterActivity.VIEW_BBS);

        // BBSView is the first child of the web-view container, and its webView field exposes the
        // WebView whose last loaded URL is checked.
        ViewGroup web = (ViewGroup) centre.findViewById(id("cmge_webview_content"));
        BBSView page = (BBSView) web.getChildAt(0);
        assertEquals(bbs, shadowOf(page.webView).getLastLoadedUrl());
        // The title lives in the window's decor view, outside the page content.
        assertEquals("Customer service", text(centre.getWindow().getDecorView(), "cmge_title_desc"));
    }

    @Test
    public void floatingButtonAfterLoginOpensTheAccountCentre() throws Exception {
        logInOnTheLoginScreen();

        // Showing the button at 300,300 on the caller after the login attaches it to a window; a
        // tap then opens its menu.
        CmgeSdkManager.getInstance().showDragonController(caller, 300, 300);
        DragonControllerView dragon = DragonControllerView.getInstance(caller);
        assertNotNull(dragon.getParent());
        tap(dragon);
        assertTrue(dragon.isMenuShown());

        click(dragon.menu.menuLayout, "cmge_dragon_item_account");

        // Picking the account item starts the centre from the app context with VIEW_ACCOUNT and
        // takes the floating button off its window.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ManagementCenterActivity.VIEW_ACCOUNT, intent.getIntExtra(ManagementCenterActivity.EXTRA_VIEW_ID, 0));
        assertEquals(null, dragon.getParent());
    }

    @Test
    public void tipScreenShowsTheTipAndBringsTheButtonBack() throws Exception {
        logInOnTheLoginScreen();
        // The tip activity is started from the app context with the message. Confirming finishes
        // it and re-attaches the floating button, which is detached again at the end.
        MultifunctionalActivity.openActivity(app, "Maintenance at 02:00");
        MultifunctionalActivity tip = startedActivity(MultifunctionalActivity.class);
        View root = tip.getWindow().getDecorView();
        assertEquals("Maintenance at 02:00", text(root, "cmge_paysuccess_des"));

        click(root, "cmge_paysuccess_comfirm");

        assertTrue(tip.isFinishing());
        DragonControllerView dragon = DragonControllerView.getInstance(app);
        assertNotNull(dragon.getParent());
        dragon.detachFromWindow();
    }

    private static void tap(View view) {
        // A down and an up 50 ms apart at (5,5), near the view's top-left corner, make a short
        // tap. The looper is idled afterwards so the view's reaction runs before the caller
        // checks.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
