/*
 * Runs CmgeSdkAdapter behind BridgeManager on a Robolectric activity. It sends the JSON events a
 * Unity game would send and reads the JSON replies posted to GameManager.OnGameSDKCallBack through
 * UnityPlayer.sentMessages. Each test gets a fresh backend from Screens, cleared recorders and a
 * new activity set as UnityPlayer's current one; tearDown resets billing and stops the backend.
 * Replies are indexed in arrival order, so each test depends on the order in which its events are
 * answered.
 */
package com.cylatra.IdealCity.gp;

import static com.peldevik.overseas.sdk.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;

import com.android.billingclient.api.BillingStandIn;
import com.appsflyer.AppsFlyerLib;
import com.cylatra.IdealCity.gp.fcm.MyFirebaseMessagingService;
import com.cylatra.simplecropview.MyCropView;
import com.cylatra.simplecropview.ViewIds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldevik.overseas.sdk.Screens;
import com.peldevik.overseas.sdk.common.model.DeviceInfo;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePlayPayTest;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Base64;

import aihelp.bridge.AiHelpBridge;
import app.unity.bridge.BridgeManager;
import backend.BackendServer;
import backend.PayOperations;
import ui.exit.ExitDialog;

/** The game adapter, as a Unity game drives it: events to BridgeManager, replies through UnityPlayer. */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkAdapterTest {

    private BackendServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = Screens.backend();
        // These recorders outlive a single test, so they are cleared here; otherwise reply indexes
        // would not start at 0.
        UnityPlayer.sentMessages.clear();
        AppsFlyerLib.getInstance().events.clear();
        FirebaseAnalytics.getInstance(null).events.clear();
        AiHelpBridge.getInstance().calls.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the bridge is initialized, so the adapter works against this test's activity
        // from the start.
        UnityPlayer.currentActivity = game;
        BridgeManager.getInstance().initialize(game, CmgeSdkAdapter.getInstance());
    }

    @After
    public void tearDown() {
        // Billing products and purchases are reset after every test as well as inside the tests
        // that use them, so nothing carries over.
        BillingStandIn.reset();
        Screens.stop(server);
    }

    private static void send(String json) {
        BridgeManager.getInstance().handleEvent(json);
    }

    /** The next reply the game gets. */
    private static JSONObject reply(int index) throws Exception {
        // Waits until a message exists at this index, so replies sent from background work are
        // still caught. The index counts messages received since setUp.
        await(() -> UnityPlayer.sentMessages.size() > index);
        String[] message = UnityPlayer.sentMessages.get(index);
        // Every reply must target the same Unity object and method; only the third element carries
        // the JSON payload.
        assertEquals("GameManager", message[0]);
        assertEquals("OnGameSDKCallBack", message[1]);
        return new JSONObject(message[2]);
    }

    private void answerSignIn() {
        // Completes the pending sign-in screen with the ids given to Screens.signInAs and passes
        // its result back through the bridge's onActivityResult.
        Screens.answerSignIn(game, BridgeManager.getInstance()::onActivityResult);
    }

    private String newGame() throws Exception {
        send("{\"eventName\":\"NewGame\"}");
        // Passing the current size waits for the reply to this event rather than an earlier one;
        // in a fresh test it is 0.
        JSONObject result = reply(UnityPlayer.sentMessages.size());
        assertEquals("LoginResult", result.getString("callBackHandle"));
        assertEquals(1, result.getInt("result"));
        return result.getString("accountId");
    }

    @Test
    public void newGameThenLoginAnswerTheSameAccount() throws Exception {
        String accountId = newGame();
        // A guest account created by NewGame is identified by the device id.
        assertEquals(DeviceInfo.getDeviceId(game), accountId);
        // Reply 0 is NewGame's answer. Its extParam holds a nested JSON string with a positive
        // timestamp and a non-empty sign.
        JSONObject ext = new JSONObject(reply(0).getString("extParam"));
        assertTrue(ext.getLong("timestamp") > 0);
        assertFalse(ext.getString("sign").isEmpty());

        // Login on the same device must answer, as reply 1, with the account NewGame created.
        send("{\"eventName\":\"Login\"}");
        JSONObject login = reply(1);
        assertEquals(1, login.getInt("result"));
        assertEquals(accountId, login.getString("accountId"));
    }

    @Test
    public void platformLoginLogsInTheBoundAccount() throws Exception {
        // The backend account alice is bound to facebook id fb-7, and the stubbed sign-in returns
        // fb-7 for facebook, so the platform login must resolve to alice.
        server.addAccount("alice", "secret1").thirdIds.put("facebook", "fb-7");
        Screens.signInAs("fb-7", "g-7");
        send("{\"eventName\":\"PlatformLogin\",\"platform\":\"facebook\"}");
        answerSignIn();

        JSONObject login = reply(0);
        assertEquals(1, login.getInt("result"));
        // The reply flags the platform used with the value 1, in a field named after it.
        assertEquals(1, login.getInt("facebook"));
        assertEquals("alice", DeviceInfo.getAccount(game));
    }

    @Test
    public void bindingThenUnbindGoogle() throws Exception {
        // Starts as a guest so there is an account to bind to. That account's name, read from
        // DeviceInfo, is used below to look it up on the backend.
        newGame();
        String name = DeviceInfo.getAccount(game);
        Screens.signInAs("fb-3", "g-3");

        send("{\"eventName\":\"Binding\",\"platform\":\"google\"}");
        answerSignIn();
        // Reply 0 was NewGame's, so the binding answer is reply 1 and the unbind answer is reply
        // 2.
        JSONObject bound = reply(1);
        assertEquals("BindingResult", bound.getString("callBackHandle"));
        assertEquals("google", bound.getString("platform"));
        assertEquals(1, bound.getInt("result"));
        // The backend must now map google to g-3, the id the stubbed sign-in returned.
        assertEquals("g-3", server.account(name).thirdIds.get("google"));

        send("{\"eventName\":\"Unbind\",\"platform\":\"google\"}");
        JSONObject unbound = reply(2);
        assertEquals("UnbindResult", unbound.getString("callBackHandle"));
        assertEquals(1, unbound.getInt("result"));
        assertFalse(server.account(name).thirdIds.containsKey("google"));
    }

    @Test
    public void paidPayAnswersPayResultAndLogsThePurchase() throws Exception {
        PayOperations pay = PayOperations.install(server);
        KeyPair keys = GooglePlayPayTest.newKeys();
        // The public half goes into the backend's pay settings and the private half signs the
        // purchase below, so the two match.
        pay.googlePublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        BillingStandIn.reset();
        // 1990000 is the price in micro-units: 1.99 × 1,000,000 for $1.99.
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "", "$1.99", 1990000, "USD");
        Utils.ispay = false;
        send("{\"eventName\":\"Pay\",\"zoneId\":\"z1\",\"zoneName\":\"Zone 1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"productName\":\"60 gems\",\"productId\":\"101191397\",\"callBackInfo\":\"cb-1\"}");
        // Lets the Pay event's pending work run, so the order activity has been started before it
        // is read.
        Screens.idle();
        Intent order = shadowOf(game).getNextStartedActivity();
        // Built by hand, because Robolectric records started activities but does not launch them;
        // PurchaseActivity below is handled the same way.
        PayActivity list = Robolectric.buildActivity(PayActivity.class, order).setup().get();
        await(() -> list.findViewById(ResUtil.getId(list, "cmge_paylist")) != null);
        String json = new JSONObject().put("orderId", "GPA.1-t").put("productId", "gem_60").put("purchaseToken", "t").toString();
        // Queued before the item click, so the signed purchase is ready when PurchaseActivity asks
        // the store for it.
        BillingStandIn.makePurchase(json, GooglePlayPayTest.sign(json, keys.getPrivate()));
        ((AdapterView<?>) list.findViewById(ResUtil.getId(list, "cmge_paylist"))).performItemClick(null, 0, 0);
        Robolectric.buildActivity(PurchaseActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_comfirm")) != null);
        // The PayResult reply is awaited only after this confirm button on the success dialog is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(list, "cmge_paysuccess_comfirm")).performClick();

        JSONObject result = reply(0);
        assertEquals("PayResult", result.getString("callBackHandle"));
        assertEquals(1, result.getInt("result"));
        // The request's callBackInfo comes back under the key callbackInfo, with a lower-case b.
        assertEquals("cb-1", result.getString("callbackInfo"));
        assertTrue(AppsFlyerLib.getInstance().events.contains("af_purchase"));
        assertTrue(FirebaseAnalytics.getInstance(game).events.contains("purchase"));
        // Waits until the backend has a purchase report and the store no longer holds token t as
        // owned.
        await(() -> !pay.reports().isEmpty() && !GooglePlayPayTest.storeOwns(game, "t"));
        // Report field b must carry the backend's last order id, e the raw purchase JSON, and c
        // the string "0".
        assertEquals(pay.lastOrder().orderId, pay.reports().get(0).optString("b"));
        assertEquals(json, pay.reports().get(0).optString("e"));
        assertEquals("0", pay.reports().get(0).optString("c"));
    }

    @Test
    public void analyticsAndSupportChatEvents() throws Exception {
        send("{\"eventName\":\"SubmitInfo\",\"subEventName\":\"LoginRole\",\"data\":{\"data\":{\"roleId\":\"r1\"}}}");
        send("{\"eventName\":\"BIEvent\",\"subEventName\":\"open_shop\"}");
        send("{\"eventName\":\"newbieGuideFinished\"}");
        send("{\"eventName\":\"ShowFAQS\"}");
        send("{\"eventName\":\"ShowSingleFAQ\",\"tag\":\"pay\"}");
        send("{\"eventName\":\"Conversation\"}");
        Screens.idle();

        // BIEvent passes its subEventName through unchanged, and newbieGuideFinished arrives as
        // Tutorials_completed. Both analytics recorders must see the same three names in the same
        // order.
        assertEquals(Arrays.asList("login", "open_shop", "Tutorials_completed"), AppsFlyerLib.getInstance().events);
        assertEquals(Arrays.asList("login", "open_shop", "Tutorials_completed"), FirebaseAnalytics.getInstance(game).events);
        // Five support-chat calls are expected; only the last four are checked, by prefix, in the
        // order of the events sent.
        assertEquals(5, AiHelpBridge.getInstance().calls.size());
        assertTrue(AiHelpBridge.getInstance().calls.get(1).startsWith("setPlayerInfo"));
        assertTrue(AiHelpBridge.getInstance().calls.get(2).startsWith("showHelpWithProfile"));
        assertTrue(AiHelpBridge.getInstance().calls.get(3).startsWith("showFaqByTag"));
        assertTrue(AiHelpBridge.getInstance().calls.get(4).startsWith("openConversation"));
    }

    @Test
    public void accountManagerOpensTheUserCentre() {
        send("{\"eventName\":\"showAccountManager\"}");
        // Checked right after send with no waiting, so the activity must be started on the calling
        // thread.
        assertEquals(ManagementCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAndPushConfAnswer() throws Exception {
        send("{\"eventName\":\"Logout\"}");
        assertEquals("LogoutResult", reply(0).getString("callBackHandle"));
        // Calling reply(0) again re-reads the same message rather than consuming it.
        assertEquals(1, reply(0).getInt("result"));

        // The push service is created on its own and given a new token, which GetPushSdkConf must
        // then return as reply 1.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("push-token-1");
        send("{\"eventName\":\"GetPushSdkConf\"}");
        assertEquals("PushDeviceTokenCallback", reply(1).getString("callBackHandle"));
        assertEquals("push-token-1", reply(1).getString("PushDeviceToken"));
    }

    @Test
    public void backPressedAsksThenFinishesTheGame() {
        send("{\"eventName\":\"OnBackPressed\"}");
        // Tapping cancel on the first exit dialog must leave the activity running.
        ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("exit_cancel", "id", game.getPackageName())).performClick();
        assertFalse(game.isFinishing());
        // A second back press opens a new ExitDialog; its submit button must both dismiss it and
        // finish the activity.
        send("{\"eventName\":\"OnBackPressed\"}");
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(game.getResources().getIdentifier("exit_submit", "id", game.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void copyToBoardFillsTheClipboard() {
        // The param text must become the first item of the primary clip.
        send("{\"eventName\":\"CopyToBoard\",\"param\":\"code-42\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void headImageIsPickedCroppedAndNamed() throws Exception {
        // A 200x100 PNG written to the cache directory is the file the picker result points at.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        File picture = new File(game.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        send("{\"eventName\":\"GetHeadImage\"}");
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery result is passed back by hand through the bridge, with the request code the
        // adapter used.
        BridgeManager.getInstance().onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Screens.follow runs the next activity the game started, which must be the crop screen.
        Activity crop = Screens.follow(game);
        assertTrue(crop instanceof MyCropView);
        // The crop button ends the flow. The reply's fileName must name an existing file in the
        // crop activity's external cache directory.
        crop.findViewById(ViewIds.buttonTmp).performClick();
        JSONObject result = reply(0);
        assertEquals("GetHeadImageResult", result.getString("callBackHandle"));
        assertTrue(new File(crop.getExternalCacheDir(), result.getString("fileName")).isFile());
    }

    @Test
    public void queryGoodsPriceAnswersThePrices() throws Exception {
        // Fee point 7 maps to store product gem_60, so the game asks by 7 and receives gem_60's
        // store price.
        PayOperations.install(server).addFeePoint(7, "gem_60", false);
        BillingStandIn.reset();
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "", "$1.99", 1990000, "USD");
        send("{\"eventName\":\"QueryGoodsPrice\",\"productIds\":[7]}");

        JSONObject result = reply(0);
        assertEquals("QueryGoodsPriceResult", result.getString("callBackHandle"));
        assertEquals(1, result.getInt("result"));
        JSONObject goods = result.getJSONArray("goods").getJSONObject(0);
        // Each price is keyed by the game's own id 7, not by the store id.
        assertEquals(7, goods.getInt("productId"));
        assertEquals("$1.99", goods.getString("price"));
        assertEquals("USD", goods.getString("currency"));
    }

    @Test
    public void switchAccountOpensTheLoginScreen() {
        send("{\"eventName\":\"SwitchAccount\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // isRelogin is a static flag that must already be set when the login screen starts.
        assertTrue(LoginActivity.isRelogin);
    }

    @Test
    public void missingFieldsAndUnknownEventsStillBehave() throws Exception {
        // An unknown event, a message with no eventName, and text that is not JSON must each be
        // handled without throwing and without sending any reply.
        send("{\"eventName\":\"NoSuchEvent\"}");
        send("{\"noEventName\":1}");
        send("not json");
        Screens.idle();
        assertEquals(0, UnityPlayer.sentMessages.size());
    }
}
