package com.peldevik.overseas.sdk.payment.googleplay;

import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.payment.PayFlowsTest.demoMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingStandIn;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ProductInfo;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeListsResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.PayOperations;

/** Google Play payment, order sync and price query, against the backend and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {

    private BackendServer server;
    private PayOperations pay;
    private KeyPair keys;
    private Activity game;
    private final List<PayCallbackInfo> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        pay = PayOperations.install(server);
        keys = newKeys();
        pay.googlePublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        BillingStandIn.reset();
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "a bag of gems", "$1.99", 1990000, "USD");
        Utils.ispay = false;
        Utils.destroyBillingManager(); // a sync left by an earlier test's login
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppSignature.loginEnabled = false;
        server.stop();
    }

    /** A Google key pair: its public half goes to the pay stand-in, its private half signs the test's purchases. */
    public static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public static String sign(String json, PrivateKey key) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(json.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String purchaseJson(String token) throws Exception {
        return new JSONObject().put("orderId", "GPA.1-" + token).put("productId", "gem_60")
                .put("purchaseToken", token).toString();
    }

    /** Google pay first, as the game login's config ("az") turns it on, then the game's pay call. */
    private PurchaseActivity payFirst() throws Exception {
        server.gameConfig.put("az", 1);
        LoginApi.getInstance(game).doGameLogin2();
        assertTrue(AppSignature.loginEnabled);
        CmgeSdkManager.getInstance().pay(game, demoMap("101191397"), results::add);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    private List<JSONObject> reports(String orderId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject report : pay.reports()) {
            if (orderId.equals(report.optString("b"))) {
                list.add(report);
            }
        }
        return list;
    }

    private boolean storeOwns(String token) {
        BillingClient client = BillingClient.newBuilder(game).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return client.queryPurchases("inapp").getPurchasesList().toString().contains(token);
    }

    @Test
    public void unpaidPurchaseIsCancelledReportedAndFails() throws Exception {
        payFirst();
        await(() -> !results.isEmpty());

        PayOperations.Order order = pay.lastOrder();
        assertEquals(51, order.paymentId);
        assertEquals(-1, results.get(0).statusCode);
        await(() -> !reports(order.orderId).isEmpty());
        assertEquals("-1", reports(order.orderId).get(0).optString("c"));
    }

    @Test
    public void paidPurchaseFromThePayListIsVerifiedReportedAndConsumed() throws Exception {
        CmgeSdkManager.getInstance().pay(game, demoMap("101191397"), results::add);
        PayActivity list = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        await(() -> list.findViewById(ResUtil.getId(list, "cmge_paylist")) != null);
        AdapterView<?> grid = list.findViewById(ResUtil.getId(list, "cmge_paylist"));
        assertEquals(51, ((ChargeListsResult) grid.getAdapter().getItem(0)).getPaymentId());
        String json = purchaseJson("tok-paid");
        BillingStandIn.makePurchase(json, sign(json, keys.getPrivate()));
        grid.performItemClick(null, 0, 0);
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_comfirm")) != null);

        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_comfirm")).performClick();
        String orderId = pay.lastOrder().orderId;
        assertEquals(0, results.get(0).statusCode);
        assertEquals(orderId, results.get(0).orderId);
        await(() -> !reports(orderId).isEmpty() && !storeOwns("tok-paid"));
        assertEquals(json, reports(orderId).get(0).optString("e"));
        assertEquals("0", reports(orderId).get(0).optString("c"));
    }

    @Test
    public void anOrderWithNoReplyShowsTheFailureWithTheAccount() throws Exception {
        BackendServer.Account erin = server.addAccount("erin", "pw-erin");
        assertEquals(0, LoginApi.getInstance(game).doUserLogin2("erin", "pw-erin", 1).code);
        CmgeSdkManager.getInstance().pay(game, demoMap("101191397"), results::add);
        PayActivity list = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        await(() -> list.findViewById(ResUtil.getId(list, "cmge_paylist")) != null);
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, "http://127.0.0.1:1");
        ((AdapterView<?>) list.findViewById(ResUtil.getId(list, "cmge_paylist"))).performItemClick(null, 0, 0);
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_des")) != null);

        TextView text = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_des"));
        assertEquals("Purchase failed: " + erin.userId, text.getText().toString());
    }

    @Test
    public void purchaseWithABadSignatureIsRefused() throws Exception {
        String json = purchaseJson("tok-forged");
        BillingStandIn.makePurchase(json, sign(json, newKeys().getPrivate()));
        payFirst();
        await(() -> !results.isEmpty());

        assertEquals(-1, results.get(0).statusCode);
        for (JSONObject report : pay.reports()) {
            assertFalse(report.toString().contains("tok-forged"));
        }
        assertTrue(storeOwns("tok-forged"));
    }

    @Test
    public void syncAfterLoginReportsAndConsumesAPendingPurchase() throws Exception {
        String json = purchaseJson("tok-left"); // paid after an earlier order, never reported
        game.getSharedPreferences(PurchaseActivity.PUBLIC_NAME_KEY, 0).edit().putString("publicKey", pay.googlePublicKey).apply();
        BillingStandIn.addOwnedPurchase(json, sign(json, keys.getPrivate()));
        Utils.syncOrders(game);
        await(() -> !storeOwns("tok-left"));

        List<JSONObject> reports = reports("GPA.1-tok-left");
        assertEquals(1, reports.size());
        assertEquals(json, reports.get(0).optString("e"));
    }

    @Test
    public void priceQueryReturnsTheProductsWithTheirPrices() throws Exception {
        pay.addFeePoint(7, "gem_60", false);
        List<List<ProductInfo>> answers = new ArrayList<>();
        GooglePayUtil.getGoogleSku(game, Collections.singletonList(7), (code, products) -> {
            assertEquals(0, code);
            answers.add(products);
        });
        await(() -> !answers.isEmpty());

        ProductInfo product = answers.get(0).get(0);
        assertEquals(7, product.getFeePointId());
        assertEquals("gem_60", product.getProductId());
        assertEquals(199, product.getPriceAmountMicros());
        assertEquals("USD", product.getPriceCurrencyCode());
    }
}
