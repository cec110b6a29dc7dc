package com.solnonia.pt.gamecashflow;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.payment.PayFlowsTest.confirmDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import backend.BackendServer;
import backend.PayOperations;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.PayFlowsTest;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.solnonia.pt.gamecashflow.result.ResultCode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game-cash jobs from the SDK's pay list: CmgeSdkManager.pay, channel 61, PurchaseManager,
 * GameCash.pay; the cash side's stand-ins and steps are GameCashTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class PayListChannelTest {

    /**
     * Used as a helper; its setUp and tearDown are called by hand, since JUnit runs only this
     * class's.
     */
    private final GameCashTest cashSide = new GameCashTest();
    private BackendServer server;
    private PayOperations pay;
    private final List<PayCallbackInfo> results = new ArrayList<>();
    private com.peldevik.overseas.sdk.payment.PayActivity list;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, server.url());
        pay = PayOperations.install(server);
        pay.channel(61, "GameCash");
        // Cleared before each test, as GameCashTest clears the cash libraries' appContext.
        LoginApi.appContext = null;
        cashSide.setUp();
        cashSide.cash.setPrice("gem_60", 60); // the fee point's product is the content id
        cashSide.signIn();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the sign-in screen's intents stay queued
        }
        // With the queue drained, the next started intent is the pay list this call opens.
        CmgeSdkManager.getInstance().pay(game, PayFlowsTest.demoMap("101191397"), results::add);
        list = Robolectric.buildActivity(com.peldevik.overseas.sdk.payment.PayActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Waits until the list is drawn, since the tests tap a channel on it.
        await(() -> list.findViewById(ResUtil.getId(list, "cmge_paylist")) != null);
    }

    @After
    public void tearDown() {
        cashSide.tearDown();
        Screens.stop(server);
    }

    @Test
    public void payReachesTheListenerAndTheServer() throws Exception {
        GameCashTest.Page page = checkout(null);
        String orderId = pay.lastOrder().orderId;
        // The backend holds the order under payment id 61, and the checkout page carries its id as
        // extraInfo.
        assertEquals(61, pay.lastOrder().paymentId);
        assertEquals("gem_60", Uri.parse(page.url).getQueryParameter("contentID"));
        assertEquals(orderId, Uri.parse(page.url).getQueryParameter("extraInfo"));
        String transNo = cashSide.announceOrder(page);
        cashSide.cash.markPaid(transNo);
        page.follow(page.link("pay"));
        // The result dialog is dismissed before the listener's result is read.
        confirmDialog();
        assertEquals(0, results.get(0).statusCode);
        assertEquals(orderId, results.get(0).orderId);
        // The report reaches the backend in the background, so it is awaited; it carries status 0,
        // the cash result and the cash order number.
        await(() -> reported(orderId, "0", "PAY_SUCCESS", transNo));
    }

    @Test
    public void cancelCloseAndUnknownResult() throws Exception {
        GameCashTest.Page page = checkout(null);
        String cancelled = pay.lastOrder().orderId;
        page.follow(page.link("cancel"));
        confirmDialog(); // the failure text; the pay list stays
        // No order was announced, so the report carries an empty cash order number.
        await(() -> reported(cancelled, "-1", ResultCode.CANCEL_PAY.getMessage(), ""));

        // Passing the last page's view makes checkoutAfter wait for the next dialog's page.
        page = checkout(page.view);
        String closed = pay.lastOrder().orderId;
        String transNo = cashSide.announceOrder(page);
        page.close();
        confirmDialog();
        await(() -> "CANCELED".equals(cashSide.cash.status(transNo)) && reported(closed, "-1", "CANCEL", transNo));
        // Neither the cancel nor the close reached the listener.
        assertTrue(results.isEmpty());

        page = checkout(page.view);
        String unknown = pay.lastOrder().orderId;
        String unpaid = cashSide.announceOrder(page);
        page.follow(page.link("pay")); // not paid: errorCode 804
        confirmDialog();
        // An unknown cash result still reaches the listener with status 0.
        assertEquals(0, results.get(0).statusCode);
        assertEquals(unknown, results.get(0).orderId);
        await(() -> reported(unknown, "0", "UNKNOWN", unpaid));
    }

    @Test
    public void aRefusedOrderShowsTheServersReason() {
        // Every request 52 to the backend fails with that message, and the pay list must show it
        // in its dialog.
        server.register(52, request -> {
            throw new BackendServer.Failure(9, "server busy");
        });
        PayFlowsTest.tap(list, 61);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_des")) != null);
        assertEquals("server busy", PayFlowsTest.findText(ShadowDialog.getLatestDialog()
                .findViewById(ResUtil.getId(list, "cmge_paysuccess_des"))).getText().toString());
        confirmDialog();
        assertTrue(results.isEmpty()); // the pay list stays
    }

    /** Taps channel 61 and opens the cash library's screen, up to its checkout page. */
    private GameCashTest.Page checkout(WebView previous) throws IOException {
        PayFlowsTest.tap(list, 61);
        // The list starts the cash library's activity after the tap, so the intent is awaited.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Robolectric.buildActivity(PayActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        return cashSide.checkoutAfter(previous);
    }

    /** Whether the poller reported the order (r=53) with that code, cash result and cash order number. */
    private boolean reported(String orderId, String code, String cashResult, String transNo) {
        for (JSONObject report : pay.reports()) {
            // A missing field gives an empty string, so an expected empty transNo or cash result
            // also matches a report that lacks them.
            if (orderId.equals(report.optString("b")) && code.equals(report.optString("c"))
                    && cashResult.equals(report.optString("e", "")) && transNo.equals(report.optString("f"))) {
                return true;
            }
        }
        return false;
    }
}
