package com.solnonia.login;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static com.peldevik.overseas.sdk.Screens.find;
import static com.peldevik.overseas.sdk.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Surface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import backend.MemberLoginServer;
import backend.SsoServer;

import com.solnonia.login.listener.LoginListener;
import com.solnonia.login.model.LoginResult2;
import com.solnonia.login.ui.LoginProvider;
import com.solnonia.login.ui.Messages;

import java.io.ByteArrayOutputStream;

import login.sso.SsoLoginClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The member login jobs as the game-cash library runs them (TWMSession.login / verifyCode from its
 * activity), against the login and SSO stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

    static class Recorder implements LoginListener {
        LoginResult2 result;
        String failure;

        public void onComplete(LoginResult2 result) { this.result = result; }
        public void onFailure(int code, String log, Throwable e) { failure = code + " " + log; }
        public void onError(int code) { }
    }

    private SsoServer sso;
    private MemberLoginServer server;
    private Application app;
    private TWMSession session;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        sso = new SsoServer().start();
        server = new MemberLoginServer(sso).start();
        System.setProperty("login.sso.server", sso.getUrl());
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.solnonia.login.StagingServerUrl", server.getHost());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // the session keeps the first application context it sees; each test has a new one
        field(TWMSession.class, null, "appContext", true);
        newSession();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        sso.stop();
    }

    private void newSession() {
        session = new TWMSession(app);
        session.setStagingEnabled(true);
        TWMSession.setActiveSession(session);
    }

    @Test
    public void carrierSsoLogin() {
        Recorder recorder = new Recorder();
        ssoLogin(recorder, "0911222333");
        assertEquals("0", recorder.result.getState());
        assertEquals("0911222333", recorder.result.getPhone());
        assertEquals(session.getUserId(), recorder.result.getUserId());
        assertEquals(session.getAuthCode(), recorder.result.getAuthCode());
        assertEquals(LoginProvider.TWM, session.getLoginType());
    }

    /** A tablet that is landscape at rotation 0, turned a quarter to portrait at rotation 90: reverse portrait. */
    @Test
    public void loginScreenOnALandscapeTabletAtRotation90LocksReversePortrait() {
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        LoginActivity login = openLoginScreen(new Recorder()).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, login.getRequestedOrientation());
    }

    @Test
    public void facebookLoginOfBoundUser() {
        server.bindPhone("Ben", "0922000111");
        Recorder recorder = new Recorder();
        facebookPage(openLoginScreen(recorder).get(), server.facebookRedirect("Ben"));
        await(() -> recorder.result != null);
        assertEquals("0", recorder.result.getState());
        assertEquals("Ben", recorder.result.getDisplayName());
        assertEquals("0922000111", recorder.result.getPhone());
        assertEquals(LoginProvider.FB, session.getLoginType());
    }

    @Test
    public void phoneBindingWithTypedCode() {
        Recorder recorder = new Recorder();
        VerifySmsActivity verify = bindUpToSmsScreen(recorder, "Amy");
        ((EditText) verify.findViewById(2)).setText(server.lastSmsCode());
        verify.findViewById(3).performClick();
        finishBinding(verify);
        assertEquals("0", recorder.result.getState());
        assertEquals("Amy", recorder.result.getDisplayName());
        assertEquals("0912345678", recorder.result.getPhone());
        assertEquals(recorder.result.getAuthCode(), session.getAuthCode());
        assertEquals(recorder.result.getUserId(), session.getUserId());
    }

    @Test
    public void phoneBindingWithCodeFromIncomingSms() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_SMS", "android.permission.RECEIVE_SMS");
        Recorder recorder = new Recorder();
        VerifySmsActivity verify = bindUpToSmsScreen(recorder, "Amy");
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { deliverPdu("0900000000", "Code: " + server.lastSmsCode()) });
        app.sendBroadcast(sms);
        finishBinding(verify);
        assertEquals("0", recorder.result.getState());
        assertEquals(recorder.result.getAuthCode(), session.getAuthCode());
    }

    @Test
    public void verifyCodeOfStoredSession() {
        ssoLogin(new Recorder(), "0911222333");
        newSession();
        Recorder recorder = new Recorder();
        session.verifyCode(host, recorder);
        await(() -> recorder.result != null);
        assertEquals("0", recorder.result.getState());
        assertEquals("0911222333", recorder.result.getPhone());
    }

    @Test
    public void refusedVerifyCodeLogsOutAndReopensLoginScreen() {
        ssoLogin(new Recorder(), "0911222333");
        server.endSessions(session.getUserId());
        Recorder recorder = new Recorder();
        session.verifyCode(host, recorder);
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("", session.getAuthCode());
        assertEquals("", session.getUserId());
        assertNull(recorder.result);
        assertNull(recorder.failure);
    }

    @Test
    public void cancelFromLoginScreen() {
        Recorder recorder = new Recorder();
        ActivityController<LoginActivity> login = openLoginScreen(recorder);
        login.get().onBackPressed();
        login.pause().stop().destroy();
        await(() -> recorder.result != null);
        assertEquals("11", recorder.result.getState());
        assertNull(recorder.result.getUserId());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        Recorder recorder = new Recorder();
        VerifySmsActivity verify = bindUpToSmsScreen(recorder, "Amy");
        String wrong = String.format("%04d", (Integer.parseInt(server.lastSmsCode()) + 1) % 10000);
        ((EditText) verify.findViewById(2)).setText(wrong);
        verify.findViewById(3).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(verify.isFinishing());
        assertEquals("", session.getAuthCode());
        assertNull(recorder.result);
    }

    @Test
    public void verifyCodeWithoutNetworkFails() {
        ssoLogin(new Recorder(), "0911222333");
        server.stop();
        Recorder recorder = new Recorder();
        session.verifyCode(host, recorder);
        await(() -> recorder.failure != null);
        assertEquals("2 " + Messages.connectionTimeout, recorder.failure);
        assertNull(recorder.result);
    }

    @Test
    public void secondLoginWhileOneRunsIsToldBusyAndTheFirstCompletes() {
        Recorder first = new Recorder();
        LoginActivity login = openLoginScreen(first).get();
        Recorder second = new Recorder();
        assertNull(session.login(host, second));
        await(() -> second.failure != null);
        assertEquals("2 進行登入操作中", second.failure);
        ssoSignIn(login, first, "0911222333");
        assertEquals("0", first.result.getState());
        assertNull(first.failure);
    }

    @Test
    public void phoneEntryForSyriaSendsItsDialCode() {
        EntryPhoneActivity entry = entryPhoneScreen(new Recorder(), "Amy");
        pickCountry(entry, "SY");
        ((EditText) entry.findViewById(3)).setText("944123456");
        entry.findViewById(7).performClick();
        await(() -> shadowOf(entry).peekNextStartedActivityForResult() != null);
        assertEquals("+963944123456", shadowOf(entry).peekNextStartedActivityForResult().intent.getStringExtra("phoneNumber"));
    }

    // ---- the steps of the jobs

    private ActivityController<LoginActivity> openLoginScreen(Recorder recorder) {
        assertNull(session.login(host, recorder));
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** The carrier button, then the SSO login page's redirect after the subscriber signs in. */
    private void ssoLogin(Recorder recorder, String msisdn) {
        ssoSignIn(openLoginScreen(recorder).get(), recorder, msisdn);
    }

    private void ssoSignIn(LoginActivity login, Recorder recorder, String msisdn) {
        login.findViewById(4).performClick();
        idle();
        WebView page = (WebView) field(SsoLoginClient.class, field(LoginActivity.class, login, "ssoDialog", false), "webView", false);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, sso.signIn(msisdn));
        await(() -> recorder.result != null);
        assertTrue(login.isFinishing());
    }

    /** The Facebook button, then the OAuth page's redirect. */
    private void facebookPage(LoginActivity login, String redirect) {
        login.findViewById(5).performClick();
        idle();
        FacebookAuthDialog dialog = (FacebookAuthDialog) ShadowDialog.getLatestDialog();
        WebView page = find(dialog.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    private ActivityController<EntryPhoneActivity> entryPhone;
    private ActivityController<VerifySmsActivity> verifySms;

    /** New Facebook user: phone screen with TW picked, number typed, agree box ticked, code sent. */
    private VerifySmsActivity bindUpToSmsScreen(Recorder recorder, String name) {
        EntryPhoneActivity entry = entryPhoneScreen(recorder, name);
        pickCountry(entry, "TW");
        EditText phone = (EditText) entry.findViewById(3);
        assertEquals("09", phone.getText().toString());
        phone.setText("0912345678");
        assertTrue(((CheckBox) entry.findViewById(6)).isChecked());
        entry.findViewById(7).performClick();
        await(() -> shadowOf(entry).peekNextStartedActivityForResult() != null);
        assertNotNull(server.lastSmsCode());
        verifySms = Robolectric.buildActivity(VerifySmsActivity.class,
                shadowOf(entry).peekNextStartedActivityForResult().intent).setup();
        return verifySms.get();
    }

    /** New Facebook user, up to the phone screen. */
    private EntryPhoneActivity entryPhoneScreen(Recorder recorder, String name) {
        facebookPage(openLoginScreen(recorder).get(), server.facebookRedirect(name));
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        entryPhone = Robolectric.buildActivity(EntryPhoneActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        return entryPhone.get();
    }

    /** The country button, then the picker's first row of that country code. */
    private void pickCountry(EntryPhoneActivity entry, String code) {
        entry.findViewById(11).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(entry).getNextStartedActivityForResult();
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, picker.intent).setup().get();
        ListView list = find(countries.getWindow().getDecorView(), ListView.class);
        int row = 0;
        while (!String.valueOf(list.getAdapter().getItem(row)).startsWith(code + ";")) {
            row++;
        }
        list.performItemClick(null, row, row);
        shadowOf(entry).receiveResult(picker.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    private void finishBinding(VerifySmsActivity verify) {
        await(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        verifySms.pause().stop().destroy();
        EntryPhoneActivity entry = entryPhone.get();
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await(() -> entry.isFinishing());
        idle();
    }

    // ---- helpers

    /** A GSM SMS-DELIVER PDU (7-bit text) from a national number. */
    private static byte[] deliverPdu(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0F;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[] { 0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0x00 });
        pdu.write(body.length());
        int bits = 0;
        int buffer = 0;
        for (char c : body.toCharArray()) {
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(buffer);
        }
        return pdu.toByteArray();
    }
}
