package com.peldevik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.huawei.hms.iap.IapStandIn;
import com.jtly.jtlyanalytics.AnalyticsAgent;
import com.jtly.jtlyanalytics.data.core.event.CallbackEvent;
import com.peldevik.reflex.tools.CmgePayTool;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.PayType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CmgeHwPayUtilTest {
    private final List<Object> toServer = new ArrayList<>();
    private final List<HashMap<String, Object>> toGame = new ArrayList<>();

    @After
    public void resetStore() {
        IapStandIn.reset();
        AnalyticsAgent.EVENTS.clear();
    }

    /** Loads the plugin as the pay proxy does, pays the order, and hands the checkout page's answer back. */
    private void pay(String orderId) {
        ICmgeThirdPay plugin = CmgePayTool.getICmgeThirdPay(PayType.HW_PAY_UTIL);
        assertTrue(plugin instanceof CmgeHwPayUtil);
        plugin.setCallBack(new ICmgeThirdPay.ICmgeThirdPayCallBack() {
            @Override
            public void notifyPayResult(boolean success, int paymentId, String resultDesc, HashMap<String, Object> map) {
                toServer.addAll(Arrays.<Object>asList(success, paymentId, map.get("statusCode"), map.get("orderId")));
            }

            @Override
            public void callbackFromPlugin(HashMap<String, Object> map) {
                toGame.add(map);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.init(activity, "1001", 124);
        plugin.pay(activity, orderId, "7", "hw-gem-60", null);

        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HMSCoreIAP.PAYCODE, page.requestCode);
        plugin.onActivityResult(page.requestCode, Activity.RESULT_OK, page.intent);
    }

    @Test
    public void paidPurchaseReachesServerAndGame() {
        IapStandIn.markPaid("order-h2", 600, "USD");
        pay("order-h2");

        assertEquals(Arrays.<Object>asList(true, 124, "0", "order-h2"), toServer);
        assertEquals(0, toGame.get(0).get("statusCode"));
        assertEquals(600, toGame.get(0).get("money"));
        assertEquals("USD", toGame.get(0).get("currency"));
        assertEquals("order-h2", toGame.get(0).get("orderId"));
    }

    @Test
    public void cancelledPurchaseIsReportedUnpaid() {
        pay("order-h1");

        assertEquals(Arrays.<Object>asList(false, 124, "-1", null), toServer);
        assertEquals(-1, toGame.get(0).get("statusCode"));
        assertEquals("order-h1", toGame.get(0).get("orderId"));
        assertEquals(60000, ((CallbackEvent) AnalyticsAgent.EVENTS.get(0)).code);
    }
}
