package com.peldevik.overseas.sdk;

import static com.peldevik.overseas.sdk.Screens.answerSignIn;
import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.click;
import static com.peldevik.overseas.sdk.Screens.toast;
import static com.peldevik.overseas.sdk.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import backend.BackendServer;

/** CmgeSdkDemo (the launcher) and its buttons, through CmgeSdkManager, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkDemoTest {

    private BackendServer server;
    private CmgeSdkDemo demo;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        server.addAccount("alice", "secret1");
        demo = Screens.launch(CmgeSdkDemo.class);
    }

    @After
    public void tearDown() {
        AppSignature.sdkTag = "";
        Screens.stop(server);
    }

    /** Logs in on the login screen the demo opened, as the player would. */
    private void logInOnTheLoginScreen(String name, String password) {
        Activity login = Screens.follow(demo);
        assertTrue(login instanceof LoginActivity);
        await(() -> view(login, "cmge_login_submit_bt") != null);
        if (view(login, "cmge_onekey_bt").getVisibility() == View.VISIBLE) {
            click(login, "cmge_login_submit_bt");
        }
        ((TextView) view(login, "cmge_login_username_et")).setText(name);
        ((TextView) view(login, "cmge_login_password_et")).setText(password);
        if (view(login, "cmge_reg_cb_sele") != null) {
            ((CheckBox) view(login, "cmge_reg_cb_sele")).setChecked(true);
        }
        Screens.waitOutTheClickGuard();
        click(login, "cmge_login_submit_bt");
        await(login::isFinishing);
    }

    private boolean floatingBallShown() {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(demo.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window instanceof DragonControllerView) {
                return true;
            }
        }
        return false;
    }

    private void guestLoginWithTheLaunchButton() {
        click(demo, "singleLoginModuleBtn");
        await(() -> toast() != null && toast().contains("登录成功"));
    }

    @Test
    public void loginShowsTheResultAndThePayControls() {
        click(demo, "Button01");
        logInOnTheLoginScreen("alice", "secret1");

        await(() -> toast() != null);
        assertEquals("Demo: [alice] 登录成功 ,id = " + DeviceInfo.getDeviceId(demo), toast());
        assertEquals(View.VISIBLE, view(demo, "slyx_demo_pay").getVisibility());
        assertTrue(AppSignature.signatureVerified);
    }

    @Test
    public void testLoginRecordsTheRole() {
        click(demo, "testLoginModuleBtn");
        logInOnTheLoginScreen("alice", "secret1");

        await(() -> !server.account("alice").roles.isEmpty());
        assertEquals("r1233", server.account("alice").roles.get(0).optString("b"));
    }

    @Test
    public void thirdPartyLoginSignsInWithFacebook() {
        server.account("alice").thirdIds.put("facebook", "fb-7");
        Screens.signInAs("fb-7", "g-7");
        click(demo, "demo_thridlogin");
        Activity login = Screens.follow(demo);
        await(() -> view(login, "thrid_login_first") != null);
        ((CheckBox) view(login, "third_login_services_checkbox")).setChecked(true);
        click(login, "thrid_login_first");
        answerSignIn(login);

        await(() -> toast() != null && toast().startsWith("Demo: [alice]"));
    }

    @Test
    public void singleGameLoginLogsInAsGuestAndSwitchOpensTheLoginScreen() {
        guestLoginWithTheLaunchButton();
        assertEquals(View.GONE, view(demo, "DemoMsg").getVisibility());
        assertTrue(demo.singleGameLoggedIn);
        assertTrue(server.account(DeviceInfo.getAccount(demo)) != null);

        click(demo, "singleChangebuttom");
        assertEquals(LoginActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindFacebookBindsTheLoggedInAccount() {
        guestLoginWithTheLaunchButton();
        String name = DeviceInfo.getAccount(demo);
        Screens.signInAs("fb-8", "g-8");

        click(demo, "demo_bindfacebook");
        answerSignIn(demo);
        await(() -> "Demo: bindFaceBook = true".equals(toast()));
        assertEquals("fb-8", server.account(name).thirdIds.get("facebook"));
    }

    @Test
    public void payTakesThePropsIdOrItsFallback() {
        ((TextView) view(demo, "slyx_demo_propsid")).setText("101191397");
        click(demo, "paymentBtnOne");
        Activity pay = Screens.follow(demo);
        assertTrue(pay instanceof PayActivity);
        assertEquals("101191397", pay.getIntent().getStringExtra("feePointID"));
        assertEquals("1234567890", pay.getIntent().getStringExtra("callBackInfo"));
        pay.onBackPressed();
        await(() -> toast() != null && toast().startsWith("PayCallbackInfo{statusCode=-1"));

        ((TextView) view(demo, "slyx_demo_propsid")).setText("");
        click(demo, "paymentBtnOneF");
        assertEquals("101191397", Screens.follow(demo).getIntent().getStringExtra("feePointID"));
    }

    @Test
    public void anAmountOutOfRangeIsRefusedAndNothingIsPaid() {
        ((TextView) view(demo, "slyx_demo_money")).setText("99999999999");
        click(demo, "paymentBtnOne");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo: 99999999999 is not a valid amount", toast());
        assertEquals(null, shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void singleGamePayLogsInThenOpensThePayScreen() {
        click(demo, "paymentBtnTwo");
        await(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Activity pay = Screens.follow(demo);
        assertTrue(pay instanceof PayActivity);
        assertEquals("", pay.getIntent().getStringExtra("feePointID"));
        assertTrue(server.account(DeviceInfo.getAccount(demo)) != null);
    }

    @Test
    public void userCentreOpens() {
        guestLoginWithTheLaunchButton();
        click(demo, "openMBtn");
        assertTrue(Screens.follow(demo) instanceof ManagementCenterActivity);
    }

    @Test
    public void floatingMenuShowsAfterLoginAndHides() {
        click(demo, "Button01");
        logInOnTheLoginScreen("alice", "secret1");
        await(this::floatingBallShown);
        click(demo, "closefloat");
        assertFalse(floatingBallShown());
        click(demo, "openfloat");
        assertTrue(floatingBallShown());
    }

    @Test
    public void netGameQuitEndsTheSession() {
        click(demo, "Button01");
        logInOnTheLoginScreen("alice", "secret1");
        await(this::floatingBallShown);

        click(demo, "netgameout");
        assertFalse(AppSignature.signatureVerified);
        assertEquals("", DeviceInfo.getAccount(demo));
        assertFalse(floatingBallShown());
    }

    @Test
    public void singleGameQuitShowsItsAdThenRunsTheSdksQuitThenTheGamesCallback() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.servePages("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.gameConfig.put("aq", new JSONObject().put("a", server.url() + "/ad.png")); // the config's ad picture
        click(demo, "Button01");
        logInOnTheLoginScreen("alice", "secret1");
        assertTrue(AppSignature.signatureVerified);
        final boolean[] quit = new boolean[1];

        // the demo's button does the same with System.exit as the game's callback
        CmgeSdkManager.getInstance().singleGameQuit(demo, () -> quit[0] = true);
        await(() -> ShadowDialog.getLatestDialog() instanceof SingleGameAdDialog);
        assertFalse(quit[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> quit[0]);
        assertFalse(AppSignature.signatureVerified);
        assertEquals("", DeviceInfo.getAccount(demo));
    }

    @Test
    public void backPressAsksAndOnlyOkLeaves() {
        demo.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(demo.isFinishing());

        demo.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(demo.isFinishing());
    }
}
