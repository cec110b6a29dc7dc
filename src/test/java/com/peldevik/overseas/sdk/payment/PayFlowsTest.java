/*
 * Drives the pay screens with the listener answers, orders and reports that they produce. openPay
 * calls CmgeSdkManager.pay with demoMap and builds the PayActivity from the intent it starts. tap
 * clicks a channel by payment id, openWebPage builds the started WebViewActivity, and bridge
 * fetches its JsAndroid interface so a test can answer as the page would. PayOperations, installed
 * on the server, records orders and reports, while results gathers every listener answer in
 * arrival order. Many flows end only once confirmDialog has clicked the result dialog's button.
 */
package com.peldevik.overseas.sdk.payment;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.views.CmgeWebView;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.solnonia.login.LoginActivity;
import com.solnonia.login.TWMSession;
import com.solnonia.pt.gamecashflow.GameCash;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import backend.PayOperations;

/** PayActivity's pay list, web pay and inline pay, and the JS bridge, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowsTest {

    private BackendServer server;
    private PayOperations pay;
    private Activity game;
    /**
     * Listener answers pile up across every pay screen opened in one test, so tests index them by
     * the order in which screens were closed.
     */
    private final List<PayCallbackInfo> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Requests go wherever this property points. One test later moves it to a port with no
        // reply.
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, server.url());
        pay = PayOperations.install(server);
        // The static context is cleared before each test so that one from an earlier test's
        // application is not carried over.
        LoginApi.appContext = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    /** The map that the demo sends. */
    public static HashMap<String, String> demoMap(String feePointId) {
        // Only feePointID varies: tests pass 101191397 for a known fee point and 42 for one the
        // server rejects.
        HashMap<String, String> map = new HashMap<>();
        map.put("server", "s123");
        map.put("serverId", "serverId");
        map.put("role", "hero");
        map.put("roleId", "1010");
        map.put("goodsName", "60 gems");
        map.put("goodsDes", "a bag of gems");
        map.put("feePointID", feePointId);
        map.put("callBackInfo", "cb-1");
        map.put("title", "Shop");
        return map;
    }

    /** Starts the pay screen as CmgeSdkManager.pay does and waits for the pay list reply. */
    private PayActivity openPay(String feePointId) {
        CmgeSdkManager.getInstance().pay(game, demoMap(feePointId), results::add);
        // getNextStartedActivity consumes the intent, so it can only be fetched once per pay call.
        Intent intent = shadowOf(game).getNextStartedActivity();
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The content view only exists once the pay list reply has arrived, so openPay returns a
        // screen that is ready to tap.
        await(() -> activity.findViewById(ResUtil.getId(activity, "cmge_pay_content")) != null);
        return activity;
    }

    private static AdapterView<?> grid(PayActivity activity) {
        return (AdapterView<?>) activity.findViewById(ResUtil.getId(activity, "cmge_paylist"));
    }

    public static void tap(PayActivity activity, int paymentId) {
        AdapterView<?> grid = grid(activity);
        // This is a linear search of the adapter by payment id, clicking the first match. A
        // missing id fails the test with that id in the message.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ChargeListsResult) grid.getAdapter().getItem(i)).getPaymentId() == paymentId) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no channel " + paymentId);
    }

    /** The web page that the order's URL opens, with its JS bridge. */
    private WebViewActivity openWebPage(PayActivity activity) {
        // peekNextStartedActivity leaves the intent in place while waiting, and
        // getNextStartedActivity then takes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static PayCbJsInterface bridge(WebViewActivity page) {
        WebView webView = page.findViewById(ResUtil.getId(page, "cmge_pay_wv"));
        return (PayCbJsInterface) shadowOf(webView).getJavascriptInterface("JsAndroid");
    }

    /** The code that the page's first button hands to JsAndroid.callback. */
    private static String pageCode(String url) throws Exception {
        // The page's HTML is fetched over HTTP, and the regex captures the word inside the first
        // JsAndroid.callback('...'). For example, JsAndroid.callback('ok', x) gives "ok".
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("JsAndroid\\.callback\\('(\\w+)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }

    private List<String> reportedCodes(String orderId) {
        List<String> codes = new ArrayList<>();
        // Reports match an order when "b" equals the order id. The value under "c" is collected,
        // so "0" and "-1" appear as strings.
        for (JSONObject report : pay.reports()) {
            if (orderId.equals(report.optString("b"))) {
                codes.add(report.optString("c"));
            }
        }
        return codes;
    }

    public static void confirmDialog() {
        // The latest dialog must be on screen. Its confirm button is clicked, then the main looper
        // is idled so the answer goes out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResUtil.getId(dialog.getContext(), "cmge_paysuccess_comfirm")).performClick();
        idle();
    }

    @Test
    public void payListShowsTheAllowedChannels() throws Exception {
        // Channel 120 is offered by the server, but the expected list below leaves it out.
        pay.channel(120, "Other"); // a channel that no pay flow here takes
        PayActivity activity = openPay("101191397");

        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < grid(activity).getAdapter().getCount(); i++) {
            shown.add(((ChargeListsResult) grid(activity).getAdapter().getItem(i)).getPaymentId());
        }
        // The order matters as well as the contents: the grid must show exactly these ids in this
        // sequence.
        assertEquals(java.util.Arrays.asList(51, 105, 106, 110, 111, 117, 118, 119), shown);
    }

    @Test
    public void paidWebPayEndsInTheSuccessDialogAndReportsTheOrder() throws Exception {
        PayActivity activity = openPay("101191397");
        tap(activity, 105);
        WebViewActivity page = openWebPage(activity);
        PayOperations.Order order = pay.lastOrder();
        assertEquals(105, order.paymentId);
        WebView webView = page.findViewById(ResUtil.getId(page, "cmge_pay_wv"));
        // The order's URL is the server URL plus /pay/ plus the order id, and the web view must
        // have loaded exactly that.
        assertEquals(server.url() + "/pay/" + order.orderId, shadowOf(webView).getLastLoadedUrl());

        // The order is marked paid before the page's button code is passed back, so the success
        // path is the one taken.
        pay.markPaid(order.orderId);
        bridge(page).callback(pageCode(shadowOf(webView).getLastLoadedUrl()), "");
        idle();
        assertTrue(page.isFinishing());
        // The web page has closed but the listener is still silent. The answer only goes out once
        // the success dialog is confirmed.
        assertTrue(results.isEmpty());
        confirmDialog();

        assertEquals(0, results.get(0).statusCode);
        assertEquals(order.orderId, results.get(0).orderId);
        assertTrue(activity.isFinishing());
        await(() -> reportedCodes(order.orderId).contains("0"));
    }

    @Test
    public void unpaidOrCancelledWebPayReportsFailure() throws Exception {
        server.addAccount("erin", "pw-erin");
        // Logging erin in first makes the failure text end with that account name.
        assertEquals(0, LoginApi.getInstance(game).doUserLogin2("erin", "pw-erin", 1).code);
        PayActivity activity = openPay("101191397");
        tap(activity, 110);
        WebViewActivity page = openWebPage(activity);
        String failedOrder = pay.lastOrder().orderId;
        // The button code comes from the order's page, but the order was never marked paid, so the
        // bridge call ends in the failure dialog.
        bridge(page).callback(pageCode(server.url() + "/pay/" + failedOrder), "");
        idle();
        TextView failure = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(activity, "cmge_paysuccess_des"));
        assertEquals("Purchase failed:erin", failure.getText().toString()); // the session's account
        confirmDialog(); // the pay list stays
        assertTrue(results.isEmpty());
        await(() -> reportedCodes(failedOrder).contains("-1"));

        tap(activity, 111);
        page = openWebPage(activity);
        String cancelledOrder = pay.lastOrder().orderId;
        // Backing out of the second web page counts as a cancel, and the order is reported with
        // -1.
        page.onBackPressed();
        idle();
        await(() -> reportedCodes(cancelledOrder).contains("-1"));

        // Only leaving the pay list sends the listener a single -1, for both failed attempts.
        activity.onBackPressed();
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).statusCode);
    }

    @Test
    public void inlinePaymentLoadsTheOrderPage() throws Exception {
        // A single channel 109 with listLayout 1 makes the pay screen embed a CmgeWebView in place
        // of the grid. It places an order without a tap.
        pay.channels = new JSONArray().put(new JSONObject().put("a", 109).put("b", "Web"));
        pay.listLayout = 1;
        PayActivity activity = openPay("101191397");

        ViewGroup content = activity.findViewById(ResUtil.getId(activity, "cmge_webview_content"));
        CmgeWebView inline = (CmgeWebView) content.getChildAt(0);
        await(() -> pay.lastOrder() != null && shadowOf(inline.webView).getLastLoadedUrl() != null);
        assertEquals(109, pay.lastOrder().paymentId);
        assertEquals(server.url() + "/pay/" + pay.lastOrder().orderId, shadowOf(inline.webView).getLastLoadedUrl());
    }

    @Test
    public void gameCashChannelReportsTheCashFlowsEnd() throws Exception {
        // Clearing these static fields by reflection keeps the libraries from holding an earlier
        // test's application.
        for (Class<?> library : new Class<?>[] {TWMSession.class, GameCash.class}) {
            Field context = library.getDeclaredField("appContext"); // kept from the last test's application
            context.setAccessible(true);
            context.set(null, null);
        }
        // Granting INTERNET is done before the cash flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        pay.channel(61, "GameCash");
        PayActivity activity = openPay("101191397");
        tap(activity, 61);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity cash = Robolectric.buildActivity(com.solnonia.pt.gamecashflow.PayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The cash screen's sign-in is started for a result, so its intent is read from the
        // started-for-result record.
        await(() -> shadowOf(cash).peekNextStartedActivityForResult() != null);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(cash).getNextStartedActivityForResult().intent).setup();
        login.get().onBackPressed(); // the member does not sign in
        login.pause().stop().destroy();

        PayOperations.Order order = pay.lastOrder();
        assertEquals(61, order.paymentId);
        // The abandoned sign-in still yields a -1 report for the order, and then a dialog that
        // must be confirmed.
        await(() -> reportedCodes(order.orderId).contains("-1"));
        confirmDialog();
        activity.onBackPressed();
        assertEquals(-1, results.get(0).statusCode);
    }

    @Test
    public void jsBridgeAnswersThePage() throws Exception {
        List<Bundle> replies = new ArrayList<>();
        // Every message's data Bundle is kept, so both the result code and the message text can be
        // read back.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        };
        // The page is opened straight from the game activity with this handler and 7, and not from
        // PayActivity.
        WebViewActivity.start(game, handler, 7, server.url() + "/pay/none", "Help");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        PayCbJsInterface js = bridge(page);

        JSONObject device = new JSONObject(js.getDevInfo());
        // Device info must be a JSON object with a Session key and exactly three keys in all.
        assertTrue(device.has("Session") && device.length() == 3);
        assertTrue(new JSONObject(js.getAccount()).has("userAccount"));

        js.getThirdOpenId(13); // LINE without a channel id: no open id
        idle();
        // The reply reaches the handler with resultCode 1016 and a msg whose JSON code is -1.
        assertEquals(1016, replies.get(0).getInt("resultCode"));
        String reply = replies.get(0).getString("msg");
        assertEquals(-1, new JSONObject(reply).getInt("code"));
        // sendMsgToH5 is static and reaches the open page, which must then evaluate sendMsgToH5
        // with the reply quoted as a JS string.
        WebViewActivity.sendMsgToH5(reply);
        idle();
        WebView webView = page.findViewById(ResUtil.getId(page, "cmge_pay_wv"));
        assertEquals("sendMsgToH5(" + JSONObject.quote(reply) + ")", shadowOf(webView).getLastEvaluatedJavascript());

        // callExitWeb must close the page once the looper has run.
        js.callExitWeb();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void serverErrorsReachTheScreenAndTheListener() throws Exception {
        // For the unknown fee point, the server's message is shown in the pay content area.
        // Backing out gives the first -1 answer.
        PayActivity unknown = openPay("42");
        TextView message = findText(unknown.findViewById(ResUtil.getId(unknown, "cmge_pay_content")));
        assertEquals("unknown fee point 42", message.getText().toString());
        unknown.onBackPressed();
        assertEquals(-1, results.get(0).statusCode);

        // Request number 52 now fails with code 9 and "server busy". The message only appears
        // after channel 106 is tapped, in the result dialog.
        server.register(52, request -> {
            throw new BackendServer.Failure(9, "server busy");
        });
        PayActivity busy = openPay("101191397");
        tap(busy, 106);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(busy, "cmge_paysuccess_des"))) != null);
        assertEquals("server busy", findText(ShadowDialog.getLatestDialog()
                .findViewById(ResUtil.getId(busy, "cmge_paysuccess_des"))).getText().toString());
        confirmDialog();
        busy.onBackPressed();
        // The three pay screens in this test each add one answer, so the error cases are read at
        // indexes 0, 1 and 2.
        assertEquals(2, results.size());
        assertEquals(-1, results.get(1).statusCode);

        System.setProperty(GetDataImpl.BACKEND_PROPERTY, "http://127.0.0.1:1"); // no reply at all: the default text
        PayActivity offline = openPay("101191397");
        TextView offlineMessage = findText(offline.findViewById(ResUtil.getId(offline, "cmge_pay_content")));
        // With no reply at all, the screen shows the cmge_pay_paylist_fail string from resources
        // instead of a server message.
        assertEquals(offline.getString(ResUtil.getStringId(offline, "cmge_pay_paylist_fail")), offlineMessage.getText().toString());
        offline.onBackPressed();
        assertEquals(-1, results.get(2).statusCode);
    }

    /**
     * Searches depth first in child order and returns the first TextView, which may be the view
     * itself. Returns null if there is none, including for a null view.
     */
    public static TextView findText(android.view.View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
