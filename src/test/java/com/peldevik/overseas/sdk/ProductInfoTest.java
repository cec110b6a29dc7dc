package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {

    @After
    public void resetStore() {
        BillingStandIn.reset();
    }

    @Test
    public void takesStoreDetailsWithPriceInHundredths() {
        BillingStandIn.setProduct("gem_60", "inapp", "60 gems", "A pile of gems", "$1.99", 1_990_000L, "USD");
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .enablePendingPurchases().setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        final List<ProductInfo> infos = new ArrayList<>();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("gem_60").setProductType("inapp").build()))
                .build(), (result, list) -> {
            for (ProductDetails details : list) {
                ProductInfo info = new ProductInfo(7, details.getProductId());
                info.update(details);
                infos.add(info);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, infos.size());
        assertEquals(199, infos.get(0).getPriceAmountMicros());
        assertEquals("USD", infos.get(0).getPriceCurrencyCode());
        assertEquals("60 gems", infos.get(0).getTitle());
        assertEquals("inapp", infos.get(0).getType());
    }
}
