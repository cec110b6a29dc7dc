/*
 * Drives the SDK's Google Play payment from the game's pay call to the purchase screen, then
 * checks the pay callbacks, the backend's pay reports and whether the store still owns a purchase.
 * setUp installs PayOperations on a fresh backend and gives it the public half of a new RSA key
 * pair. It also resets BillingStandIn to one product, so tests sign purchases with the matching
 * private key or, to be refused, with another one. payFirst must run the game login before paying,
 * because that login is what turns Google pay on.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import org.robolectric.shadows.ShadowDialog;
import static com.peldevik.overseas.sdk.Screens.await;
import static com.peldevik.overseas.sdk.payment.PayFlowsTest.demoMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingStandIn;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.login.request2.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;
import backend.PayOperations;

/** Google Play payment and order sync, against the backend and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {

    private BackendServer server;
    private PayOperations pay;
    private KeyPair keys;
    private Activity game;
    /**
     * Every pay callback is appended here in arrival order; tests await it becoming non-empty
     * because the callback comes asynchronously.
     */
    private final List<PayCallbackInfo> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        pay = PayOperations.install(server);
        keys = newKeys();
        // The key pair must exist before its public half is handed over; getEncoded gives the
        // X.509 form of the RSA key, which is Base64 encoded here.
        pay.googlePublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        BillingStandIn.reset();
        // gem_60 is the product id that purchaseJson writes, so every purchase the tests build
        // refers to this product.
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "a bag of gems", "$1.99", 1990000, "USD");
        // A static flag that an earlier test may have left set; the sync test clears it again to
        // act as a new game start.
        Utils.ispay = false;
        Utils.destroyBillingManager(); // a sync left by an earlier test's login
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // payFirst's login sets this static flag and asserts it, so it is reset here to keep later
        // tests from starting with Google pay already on.
        AppSignature.loginEnabled = false;
        Screens.stop(server);
    }

    /** A Google key pair: its public half goes to the pay stand-in, its private half signs the test's purchases. */
    public static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public static String sign(String json, PrivateKey key) throws Exception {
        // SHA1withRSA over the exact UTF-8 bytes of the JSON, so the purchase must be stored with
        // the same string that was signed; changing any byte makes the signature no longer match.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(json.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String purchaseJson(String token) throws Exception {
        // Example: token tok-left gives orderId GPA.1-tok-left, productId gem_60 and purchaseToken
        // tok-left; the orderId is the store's own, not the SDK order id.
        return new JSONObject().put("orderId", "GPA.1-" + token).put("productId", "gem_60")
                .put("purchaseToken", token).toString();
    }

    /** Google pay first, as the game login's config ("az") turns it on, then the game's pay call. */
    private PurchaseActivity payFirst() throws Exception {
        server.gameConfig.put("az", 1);
        LoginApi.getInstance(game).doGameLogin2();
        assertTrue(AppSignature.loginEnabled);
        CmgeSdkManager.getInstance().pay(game, demoMap("101191397"), results::add);
        // getNextStartedActivity consumes the intent that the pay call started, and that intent
        // builds the screen the test then drives.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    private List<JSONObject> reports(String orderId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject report : pay.reports()) {
            // Keeps only the reports whose b field equals the given order id.
            if (orderId.equals(report.optString("b"))) {
                list.add(report);
            }
        }
        return list;
    }

    /** Whether the store still holds the purchase (it is consumed once reported). */
    public static boolean storeOwns(Context context, String token) {
        BillingClient client = BillingClient.newBuilder(context).build();
        // A separate client on the given context queries the store directly; its connection
        // listener does nothing and the query follows at once.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // True when the token appears anywhere in the text of the owned in-app purchases.
        return client.queryPurchases("inapp").getPurchasesList().toString().contains(token);
    }

    @Test
    public void unpaidPurchaseIsCancelledReportedAndFails() throws Exception {
        // No purchase is placed in BillingStandIn, so the store answers the pay with nothing
        // bought.
        payFirst();
        await(() -> !results.isEmpty());

        PayOperations.Order order = pay.lastOrder();
        assertEquals(51, order.paymentId);
        assertEquals(-1, results.get(0).statusCode);
        // The report arrives after the callback, so it is awaited separately; its c field carries
        // the same -1.
        await(() -> !reports(order.orderId).isEmpty());
        assertEquals("-1", reports(order.orderId).get(0).optString("c"));
    }

    @Test
    public void anOrderWithNoReplyShowsTheFailureWithTheAccount() throws Exception {
        BackendServer.Account erin = server.addAccount("erin", "pw-erin");
        assertEquals(0, LoginApi.getInstance(game).doUserLogin2("erin", "pw-erin", 1).code);
        CmgeSdkManager.getInstance().pay(game, demoMap("101191397"), results::add);
        // Unlike payFirst, no config turns Google pay on here, and the pay call opens PayActivity,
        // whose list is then clicked.
        PayActivity list = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        await(() -> list.findViewById(ResUtil.getId(list, "cmge_paylist")) != null);
        server.register(52, request -> new JSONObject()); // an order reply that holds no order
        ((AdapterView<?>) list.findViewById(ResUtil.getId(list, "cmge_paylist"))).performItemClick(null, 0, 0);
        // Clicking the first row starts PurchaseActivity from the list; because the order reply is
        // empty, the flow ends in a failure dialog that names the account's user id.
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_des")) != null);

        TextView text = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_des"));
        assertEquals("Purchase failed: " + erin.userId, text.getText().toString());
    }

    @Test
    public void purchaseWithABadSignatureIsRefused() throws Exception {
        String json = purchaseJson("tok-forged");
        // Signed with a freshly made key instead of keys, so the signature does not match the
        // public key PayOperations holds; the purchase is in the store before the pay call.
        BillingStandIn.makePurchase(json, sign(json, newKeys().getPrivate()));
        payFirst();
        await(() -> !results.isEmpty() && !reports(pay.lastOrder().orderId).isEmpty()); // the refusal's report

        assertEquals(-1, results.get(0).statusCode);
        // No report may carry the forged token, and the purchase must still be in the store
        // afterwards.
        for (JSONObject report : pay.reports()) {
            assertFalse(report.toString().contains("tok-forged"));
        }
        assertTrue(storeOwns(game, "tok-forged"));
    }

    @Test
    public void syncAfterLoginReportsAndConsumesAPendingPurchase() throws Exception {
        payFirst(); // an order: the key of its reply is kept, the store answers unpaid
        await(() -> !results.isEmpty());
        String orderId = pay.lastOrder().orderId;
        Utils.ispay = false; // the game's next start
        String json = purchaseJson("tok-left"); // paid for that order later, never reported
        BillingStandIn.addOwnedPurchase(json, sign(json, keys.getPrivate()));
        // The purchase JSON names no SDK order id, yet the wait expects a second report filed
        // under the earlier order's id, after its first -1 report, and the purchase consumed.
        Utils.syncOrders(game);
        await(() -> !storeOwns(game, "tok-left") && reports(orderId).size() == 2);

        // The two reports may arrive in either order, so the one whose c is 0 is picked; its e
        // field must hold the signed purchase JSON unchanged.
        JSONObject report = reports(orderId).get("0".equals(reports(orderId).get(0).optString("c")) ? 0 : 1);
        assertEquals("0", report.optString("c"));
        assertEquals(json, report.optString("e"));
    }
}
