/*
 * Runs the Huawei and vivo pay flows from the game's pay call through PayProxyActivity, then
 * checks the callback, the created order's payment id and the channel's reports on the backend.
 * Each flow first runs the game login with one channel key set to 1 in the game config. After
 * every test, tearDown clears the static pay-first flags in Global and resets IapStandIn and
 * VivoStandIn. Whether an order succeeds depends on whether its id was marked paid before the pay
 * call.
 */
package com.peldevik.overseas.sdk.payment.thirdpay;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.payment.PayFlowsTest.demoMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hms.iap.IapStandIn;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.vivo.unionpay.sdk.open.VivoStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.PayOperations;

/** Huawei and vivo pay through the pay proxy, chosen by the game login's pay-first config. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayTest {

    private BackendServer server;
    private PayOperations pay;
    private Activity game;
    /**
     * Callbacks in arrival order; tests await them because they come asynchronously.
     */
    private final List<PayCallbackInfo> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        pay = PayOperations.install(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        IapStandIn.reset();
        VivoStandIn.reset();
        // Static flags that the login sets would otherwise carry into the next test.
        Global.HUAWEI_PAY_FIRST = Global.VIVO_PAY_FIRST = Global.QOO_PAY_FIRST = false;
        Screens.stop(server);
    }

    /** The game login's config turns the channel's pay-first flag on; the game's pay call opens the proxy. */
    private PayProxyActivity payFirst(String configKey) throws Exception {
        // Every channel also gets the cc entry, a JSON string holding a vivo app id, whichever key
        // is set.
        server.gameConfig.put(configKey, "1").put("cc", new JSONObject().put("appid", "vivo-app").toString());
        LoginApi.getInstance(game).doGameLogin2();
        CmgeSdkManager.getInstance().pay(game, demoMap("101191397"), results::add);
        return Robolectric.buildActivity(PayProxyActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The channel's reported results as order:status (a failed plugin's report names no order). */
    private List<String> reportedCodes(int paymentId) {
        List<String> codes = new ArrayList<>();
        for (JSONObject report : pay.reports()) {
            // optInt gives 0 when a is absent, so such reports never match. Example: order X
            // reported with status 0 becomes X:0, and a report without b becomes :-1.
            if (report.optInt("a") == paymentId) {
                codes.add(report.optString("b") + ":" + report.optString("c"));
            }
        }
        return codes;
    }

    /** Huawei: order, checkout page (started for a result), its answer, report, listener. */
    private PayCallbackInfo huaweiPay() throws Exception {
        PayProxyActivity proxy = payFirst("cb");
        // The checkout page is started asynchronously, so the wait only peeks; the page is then
        // taken together with its request code.
        await(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult page = shadowOf(proxy).getNextStartedActivityForResult();
        // The answer is RESULT_OK even in the cancelled test, so the outcome comes from whether
        // IapStandIn marked the order paid, not from this result code.
        shadowOf(proxy).receiveResult(page.intent, Activity.RESULT_OK, page.intent);
        await(() -> !results.isEmpty());
        assertEquals(124, pay.lastOrder().paymentId);
        return results.get(0);
    }

    @Test
    public void paidHuaweiPurchaseIsReportedAndSucceeds() throws Exception {
        // nextOrderId gives the id the next order will get, so the order can be marked paid before
        // the pay call creates it.
        String orderId = pay.nextOrderId();
        IapStandIn.markPaid(orderId, 600, "USD");
        PayCallbackInfo result = huaweiPay();

        assertEquals(0, result.statusCode);
        assertEquals(orderId, result.orderId);
        await(() -> reportedCodes(124).contains(orderId + ":0"));
    }

    @Test
    public void cancelledHuaweiPurchaseIsReportedAndFails() throws Exception {
        PayCallbackInfo result = huaweiPay();

        assertEquals(-1, result.statusCode);
        // Matched by the :-1 suffix because this test never learns the order id.
        await(() -> reportedCodes(124).toString().contains(":-1"));
    }

    @Test
    public void vivoPayPaysTheOrderOrIsCancelled() throws Exception {
        String paid = pay.nextOrderId();
        VivoStandIn.markPaid(paid);
        payFirst("cd");
        await(() -> !results.isEmpty());
        assertEquals(126, pay.lastOrder().paymentId);
        assertEquals(0, results.get(0).statusCode);
        assertEquals(paid, results.get(0).orderId);
        await(() -> reportedCodes(126).size() == 1);

        // A second pay creates a new order that was not marked paid, so it is cancelled and adds a
        // second report.
        payFirst("cd");
        await(() -> results.size() == 2);
        assertEquals(-1, results.get(1).statusCode);
        await(() -> reportedCodes(126).size() == 2);
    }

    @Test
    public void unknownPluginFailsWithoutAnOrder() throws Exception {
        payFirst("ch"); // Qoo pay: its plugin is not in the build
        await(() -> !results.isEmpty());

        assertEquals(-1, results.get(0).statusCode);
        assertEquals("unsupport this pay method", results.get(0).desc);
        // The missing plugin fails before any order is created.
        assertNull(pay.lastOrder());
    }
}
