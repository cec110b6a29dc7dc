package app.unity.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeManagerTest {

    @Test
    public void eventBeforeInitializeIsDroppedAndLaterOnesReachTheHandler() {
        final List<String> calls = new ArrayList<>();
        BridgeHandler handler = (BridgeHandler) Proxy.newProxyInstance(BridgeHandler.class.getClassLoader(),
                new Class<?>[] {BridgeHandler.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        BridgeManager bridge = new BridgeManager();

        bridge.handleEvent("{\"eventName\":\"GetPushSdkConf\"}");

        bridge.initialize(Robolectric.buildActivity(Activity.class).setup().get(), handler);
        try {
            bridge.handleEvent("{\"eventName\":\"GetPushSdkConf\"}");
            assertEquals(Arrays.asList("initialize", "getPushSdkConfig"), calls);
        } finally {
            EventBus.getDefault().unregister(bridge);
        }
    }
}
