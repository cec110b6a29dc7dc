/*
 * Robolectric tests that drive GameCash.pay end to end against local SSO, member-login and cash
 * HTTP servers. setUp starts the servers, writes their hosts into the app's metadata, and installs
 * a fresh session and GameCash bound to a host activity. A test signs in through LoginActivity and
 * the SSO WebView, builds PayActivity from the intent pay left on the host, then plays the
 * checkout page: Page fetches it from the cash server, picks links by id and hands them to the
 * dialog's WebViewClient. Callbacks land in Recorder, whose event list is compared as a string, so
 * the order of events is part of each check.
 */
package com.solnonia.pt.gamecashflow;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static com.peldevik.overseas.sdk.Screens.find;
import static com.peldevik.overseas.sdk.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.CashServer;
import backend.MemberLoginServer;
import backend.SsoServer;

import com.solnonia.login.LoginActivity;
import com.solnonia.login.TWMSession;
import com.solnonia.login.listener.LoginListener;
import com.solnonia.login.model.LoginResult2;
import com.solnonia.pt.gamecashflow.payment.PayOrder;
import com.solnonia.pt.gamecashflow.payment.PayResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import login.sso.SsoLoginClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game-cash jobs as the SDK's pay list starts them (GameCash.pay), against the login, SSO and
 * cash server stand-ins. The tests take the checkout page's part: they fetch its pages from the cash
 * stand-in and hand the addresses it leads to to the dialog's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCashTest {

    /**
     * Collects pay callbacks in arrival order: onComplete adds the result name and keeps the
     * latest order, onError adds the code, so [NOTIFY_TRANS_NO, PAY_SUCCESS] means the order
     * number reached the game and then the payment succeeded.
     */
    static class Recorder implements GameCash.PayCallback {
        final List<String> events = new ArrayList<>();
        PayOrder order;

        public void onComplete(PayOrder order, PayResult result) {
            this.order = order;
            events.add(result.name());
        }

        public void onError(String code, String message) {
            events.add(code);
        }
    }

    private SsoServer sso;
    private MemberLoginServer login;
    CashServer cash;
    private Application app;
    private Activity host;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        sso = new SsoServer().start();
        login = new MemberLoginServer(sso).start();
        cash = new CashServer().start();
        cash.setPrice("gem100", 100);
        System.setProperty("login.sso.server", sso.getUrl());
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.solnonia.login.StagingServerUrl", login.getHost());
        meta.putString("com.solnonia.pt.gamecashflow.ProductionServerUrl", cash.getHost());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // both libraries keep the first application context they see; each test has a new one
        field(TWMSession.class, null, "appContext", true);
        field(GameCash.class, null, "appContext", true);
        TWMSession session = new TWMSession(app);
        session.setStagingEnabled(true);
        TWMSession.setActiveSession(session);
        // The host's shadow records the activities pay starts; signIn and startPayActivity read
        // them from there.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // as PurchaseManager.initCashflow does
        GameCash.setGameCash(new GameCash(host));
        GameCash.getGameCash().setUseStaging(false);
    }

    @After
    public void tearDown() {
        cash.stop();
        login.stop();
        sso.stop();
    }

    @Test
    public void pay() throws Exception {
        signIn();
        Page page = checkout();
        Uri query = Uri.parse(page.url);
        assertEquals("gem100", query.getQueryParameter("contentID"));
        assertEquals(TWMSession.getActiveSession().getUserId(), query.getQueryParameter("userId"));
        assertEquals(TWMSession.getActiveSession().getAuthCode(), query.getQueryParameter("authCode"));
        assertEquals("1.1.16", query.getQueryParameter("cash_version"));
        String transNo = announceOrder(page);
        assertEquals("[NOTIFY_TRANS_NO]", recorder.events.toString());
        assertEquals(transNo, recorder.order.getTransNo());
        // Marked paid before the pay link is followed, so the cash server's redirect leads to a
        // success result.
        cash.markPaid(transNo);
        page.follow(page.link("pay"));
        assertEquals("[NOTIFY_TRANS_NO, PAY_SUCCESS]", recorder.events.toString());
        assertTrue(recorder.order.toString(), recorder.order.toString().contains("paidPrice=100,"));
        assertEquals(PayOrder.PayStatus.PAID, recorder.order.getStatus());
    }

    @Test
    public void unpaidOrderGivesUnknownResult() throws Exception {
        signIn();
        Page page = checkout();
        announceOrder(page);
        // Without markPaid the pay link ends in UNKNOWN, reported through onComplete rather than
        // as an error code.
        page.follow(page.link("pay"));
        assertEquals("[NOTIFY_TRANS_NO, UNKNOWN]", recorder.events.toString());
    }

    @Test
    public void cancelFromPage() throws Exception {
        signIn();
        Page page = checkout();
        // Cancelling before any order was announced reports only error code 002, with no
        // NOTIFY_TRANS_NO before it.
        page.follow(page.link("cancel"));
        assertEquals("[002]", recorder.events.toString());
    }

    @Test
    public void closingAfterOrderExistsCancelsIt() throws Exception {
        signIn();
        Page page = checkout();
        String transNo = announceOrder(page);
        // Once an order exists, closing reports CANCEL through onComplete; the cash server learns
        // of it later, hence the await rather than an assertion.
        page.close();
        assertEquals("[NOTIFY_TRANS_NO, CANCEL]", recorder.events.toString());
        await(() -> "CANCELED".equals(cash.status(transNo)));
    }

    @Test
    public void disagreeWithAdIsRemembered() throws Exception {
        Page ad = adPage();
        ad.follow(ad.link("disagree"));
        // A new GameCash on the application reads the state, so the choice must have been stored
        // beyond the instance that saw it.
        assertTrue(new GameCash(app).getDownloadState().getIgnored());
    }

    @Test
    public void downloadFromAdIsStartedAndItsCompletionRecorded() throws Exception {
        Page ad = adPage();
        ad.follow(ad.link("download"));
        // the WebView hands the installer it was led to to the dialog's download listener
        shadowOf(ad.view).getDownloadListener().onDownloadStart(ad.link("download"), "", "", "application/vnd.android.package-archive", 0);
        // The id GameCash stored is the DownloadManager's, so the shadow finds the request by it,
        // and its address must be the installer link from the ad page.
        long id = GameCash.getGameCash().getDownloadState().getFileId();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("http://" + cash.getHost() + "/payment/portalApp", shadowOf(request).getUri().toString());
        // The broadcast the system sends when that download ends; idle delivers it so the
        // completion can be recorded.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertTrue(new GameCash(app).getDownloadState().getDownloaded());
    }

    // ---- error paths

    @Test
    public void loginCancelledEndsPay() {
        // No signIn here, so PayActivity has to open LoginActivity for a result before any
        // checkout page.
        GameCash.getGameCash().pay(host, "gem100", "order-1", recorder);
        Activity pay = startPayActivity().get();
        await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(pay).getNextStartedActivityForResult().intent).setup();
        // Backing out of the login screen and destroying it, with no sign-in, must end pay with
        // error 001.
        loginScreen.get().onBackPressed();
        loginScreen.pause().stop().destroy();
        await(() -> !recorder.events.isEmpty());
        assertEquals("[001]", recorder.events.toString());
    }

    @Test
    public void pageErrorFailsPay() throws Exception {
        signIn();
        Page page = checkout();
        page.client().onReceivedError(page.view, -2, "host lookup", page.url);
        idle();
        assertEquals("[004]", recorder.events.toString());
    }

    @Test
    public void successForAnotherOrderOrAfterPendingResultFails() throws Exception {
        signIn();
        Page page = checkout();
        String transNo = announceOrder(page);
        // trans_no X plus the announced number names another order, so this success is refused
        // with 004, not PAY_SUCCESS.
        page.follow("https://" + cash.getHost() + "/payment/payComplete?paySuccess=Y&trans_no=X" + transNo + "&price=100");
        assertEquals("[NOTIFY_TRANS_NO, 004]", recorder.events.toString());

        recorder.events.clear();
        page = checkout();
        transNo = announceOrder(page);
        // A failed result arrives first; the close that follows then reports 004 rather than the
        // CANCEL that closingAfterOrderExistsCancelsIt gets.
        page.follow("https://" + cash.getHost() + "/payment/payComplete?paySuccess=N&trans_no=" + transNo + "&errorCode=801");
        page.close();
        assertEquals("[NOTIFY_TRANS_NO, 004]", recorder.events.toString());
    }

    @Test
    public void rotationEndsPayAndLetsTheNextOneStart() throws Exception {
        signIn();
        GameCash.getGameCash().pay(host, "gem100", "order-1", recorder);
        ActivityController<PayActivity> pay = startPayActivity();
        checkoutAfter(null);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating recreates PayActivity, which ends the pay job with 004.
        pay.configurationChange(landscape);
        idle();
        assertEquals("[004]", recorder.events.toString());
        // The next pay starts PayActivity again, so the ended job no longer blocks a new one.
        GameCash.getGameCash().pay(host, "gem100", "order-2", recorder);
        assertEquals(PayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the steps of the jobs

    /** The member signs in with the carrier's login screen. */
    void signIn() {
        // A one-element array lets the listener hand the result out; the failure callbacks leave
        // it null, so only onComplete ends the wait below.
        final LoginResult2[] done = new LoginResult2[1];
        TWMSession.getActiveSession().login(host, new LoginListener() {
            public void onComplete(LoginResult2 result) { done[0] = result; }
            public void onFailure(int code, String log, Throwable e) { }
            public void onError(int code) { }
        });
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The click and idle come before the ssoDialog field is read, since the SSO WebView is
        // taken from that dialog.
        screen.findViewById(4).performClick();
        idle();
        WebView ssoPage = (WebView) field(SsoLoginClient.class, field(LoginActivity.class, screen, "ssoDialog", false), "webView", false);
        // sso.signIn gives the address the SSO page leads to after a sign-in; handing it to the
        // client completes the login as the page would.
        shadowOf(ssoPage).getWebViewClient().shouldOverrideUrlLoading(ssoPage, sso.signIn("0911222333"));
        await(() -> done[0] != null);
    }

    private ActivityController<PayActivity> startPayActivity() {
        // Takes the next started intent off the host's queue, so each call consumes the one the
        // latest pay left there.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    /** GameCash.pay as PurchaseManager calls it, up to the checkout page. */
    private Page checkout() throws IOException {
        GameCash.getGameCash().pay(host, "gem100", "order-1", recorder);
        startPayActivity();
        return checkoutAfter(null);
    }

    /** The next checkout page that opens (the member login checked first). */
    Page checkoutAfter(WebView previous) throws IOException {
        // Waits for a PaymentDialog whose WebView is not previous; passing the last page's view
        // skips a dialog that is still the latest from an earlier pay.
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class) != previous);
        Page page = new Page(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class));
        assertTrue(page.url, page.url.startsWith("https://" + cash.getHost() + "/payment/payRequest?"));
        return page;
    }

    /** The checkout page announces its order: the order number reaches the game. */
    String announceOrder(Page page) throws IOException {
        String link = page.link("order");
        // Following the order link is what delivers NOTIFY_TRANS_NO; the order number is read from
        // the link so callers can compare it with the server and the order.
        page.follow(link);
        return Uri.parse(link).getQueryParameter("trans_no");
    }

    /** A pay with the storage permission: checkApps answers showAd, and the ad page opens. */
    private Page adPage() throws Exception {
        // With the storage permission the pay shows an AgreementDialog holding the ad page instead
        // of the checkout page.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        signIn();
        GameCash.getGameCash().pay(host, "gem100", "order-1", recorder);
        startPayActivity();
        await(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        Page ad = new Page(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class));
        assertEquals("http://" + cash.getHost() + "/payment/downloadAd", ad.url);
        return ad;
    }

    /** A page of a dialog's WebView, loaded from the cash stand-in as the WebView would load it. */
    static class Page {
        final WebView view;
        final String url;
        final String body;

        Page(WebView view) throws IOException {
            this.view = view;
            // The body is fetched once here, so link reads the page as first loaded, not as it is
            // after follow.
            this.url = shadowOf(view).getLastLoadedUrl();
            this.body = fetch(url).body;
        }

        WebViewClient client() {
            return shadowOf(view).getWebViewClient();
        }

        /** The page's link with that id, resolved against the page. */
        String link(String id) {
            // The anchor must have id then href, in that order and with double quotes; a missing
            // link fails the test with the id as message.
            Matcher m = Pattern.compile("<a id=\"" + id + "\" href=\"([^\"]*)\"").matcher(body);
            assertTrue(id, m.find());
            return URI.create(url).resolve(m.group(1)).toString();
        }

        /**
         * The WebView following a link: the client is asked first; the cash server's answer to the
         * pay link redirects the WebView on to the result.
         */
        void follow(String link) throws IOException {
            client().shouldOverrideUrlLoading(view, link);
            // Only the pay link is fetched from the server: its answer is a redirect, and its
            // Location, resolved against the link, goes to the client as the next address; other
            // links only reach the client.
            if (link.contains("/payment/pay?")) {
                client().shouldOverrideUrlLoading(view, URI.create(link).resolve(fetch(link).location).toString());
            }
            idle();
        }

        /** The close button, drawn over the page. */
        void close() {
            // The WebView's grandparent is the dialog's root, and the close button is taken to be
            // its last child.
            ViewGroup root = (ViewGroup) ((View) view.getParent()).getParent();
            root.getChildAt(root.getChildCount() - 1).performClick();
            idle();
        }
    }

    static class Response {
        String body, location;
    }

    /** The cash stand-in speaks plain http; the checkout page's own scheme is https. */
    static Response fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceFirst("^https:", "http:")).openConnection();
        // Redirects are not followed, so a 3xx answer keeps its Location for follow; body stays
        // null for anything but 200.
        connection.setInstanceFollowRedirects(false);
        Response response = new Response();
        response.location = connection.getHeaderField("Location");
        if (connection.getResponseCode() == 200) {
            response.body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        connection.disconnect();
        return response;
    }
}
