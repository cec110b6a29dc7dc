/*
 * Drives FacebookATNativeAd through loading, display and a click on a Robolectric activity. The ad
 * comes from a NativeAdBase entry registered under a placement id. Every listener and load
 * callback appends to one list, so the asserts check both which events fired and in what order.
 */
package com.anythink.network.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookATNativeAdTest {

    @Test
    public void hostLoadsAndShowsTheAdAndHearsImpressionAndClick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered under the same placement id that the NativeAd below is created with.
        NativeAdBase.putAd("city-feed", "Build your city", "Play now", "Install", NativeAd.AdCreativeType.IMAGE);
        final List<String> heard = new ArrayList<>();

        FacebookATNativeAd ad = new FacebookATNativeAd(host, new NativeAd(host, "city-feed"));
        ad.setNativeEventListener(new CustomNativeAd.NativeEventListener() {
            @Override public void onAdClicked() { heard.add("click"); }
            @Override public void onAdImpressed() { heard.add("impression"); }
            @Override public void onAdVideoEnd() { heard.add("video end"); }
        });
        ad.loadAd(null, new FacebookATNativeAd.LoadCallback() {
            @Override public void onLoadSuccess() { heard.add("loaded"); }
            @Override public void onLoadFail(String code, String message) { heard.add("failed " + code); }
        });
        // Idling the main looper runs any load callbacks posted to it before the list is checked;
        // only "loaded" may appear, with no failure.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), heard);

        // The host's part: the ad's views go into the adapter's container, which goes on screen.
        ViewGroup container = ad.getCustomAdContainer();
        TextView title = new TextView(host);
        title.setText(ad.getTitle());
        container.addView(title);
        container.addView(ad.getAdMediaView());
        // The title view is handed to prepare. The impression is expected only after the container
        // is on screen and the looper has run again.
        ad.prepare(title, null);
        host.setContentView(container);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "impression"), heard);

        // The click lands on the container, not the title, and must still reach onAdClicked
        // exactly once.
        container.performClick();
        assertEquals(Arrays.asList("loaded", "impression", "click"), heard);
    }
}
