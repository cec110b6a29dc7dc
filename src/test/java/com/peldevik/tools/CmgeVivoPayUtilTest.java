package com.peldevik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldevik.reflex.tools.CmgePayTool;
import com.peldevik.reflex.tools.ICmgeThirdPay;
import com.peldevik.reflex.tools.PayType;
import com.vivo.unionpay.sdk.open.VivoStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmgeVivoPayUtilTest {
    private final List<Object> toServer = new ArrayList<>();
    private final List<HashMap<String, Object>> toGame = new ArrayList<>();

    @After
    public void resetStore() {
        VivoStandIn.reset();
    }

    /** Loads the plugin as the pay proxy does, and pays an order with the parameters it sends. */
    private void pay(String orderId) {
        ICmgeThirdPay plugin = CmgePayTool.getICmgeThirdPay(PayType.VIVO_PAY_UTIL);
        assertTrue(plugin instanceof CmgeVivoPayUtil);
        plugin.setCallBack(new ICmgeThirdPay.ICmgeThirdPayCallBack() {
            @Override
            public void notifyPayResult(boolean success, int paymentId, String resultDesc, HashMap<String, Object> map) {
                toServer.addAll(Arrays.<Object>asList(success, paymentId, resultDesc));
            }

            @Override
            public void callbackFromPlugin(HashMap<String, Object> map) {
                toGame.add(map);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.init(activity, "1001", 126);
        HashMap<String, Object> params = new HashMap<>();
        params.put("productname", "60 gems");
        params.put("server", "S1");
        params.put("serverid", "1");
        params.put("role", "hero");
        params.put("roleid", "r1");
        params.put("extinfo", "vivo-gem-60");
        params.put("noticeurl", "http://127.0.0.1/notice");
        params.put("sign", "sig");
        params.put("appid", "vivo-app-id");
        plugin.pay(activity, orderId, "7", "vivo-gem-60", params);
    }

    @Test
    public void paidOrderReachesServerAndGame() {
        VivoStandIn.markPaid("order-2");
        pay("order-2");

        assertEquals(Arrays.<Object>asList(true, 126, ""), toServer);
        assertEquals(0, toGame.get(0).get("statusCode"));
        assertEquals("order-2", toGame.get(0).get("orderId"));
        assertEquals("vivo-gem-60", toGame.get(0).get("product_Id"));
    }

    @Test
    public void cancelledPaymentIsReportedUnpaidAndUnknownPluginIsNone() {
        pay("order-1");

        assertEquals(Arrays.<Object>asList(false, 126, "VIVO_PAY_CANCEL"), toServer);
        assertEquals(-1, toGame.get(0).get("statusCode"));
        assertEquals("order-1", toGame.get(0).get("orderId"));
        assertNull(CmgePayTool.getICmgeThirdPay(PayType.QOO_PAY_UTIL));
    }
}
