// Stand-in for Meta Audience Network's native-ad base (com.facebook.ads.NativeAdBase): serves the ad that a test put up for the placement.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NativeAdBase implements Ad {

    /** The ad network's inventory: placement id to {headline, body, call to action, creative type}. */
    private static final Map<String, Object[]> inventory = new HashMap<>();

    public static void putAd(String placementId, String headline, String body, String callToAction, NativeAd.AdCreativeType type) {
        inventory.put(placementId, new Object[] {headline, body, callToAction, type});
    }

    public interface NativeLoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        NativeAdLoadConfigBuilder withBid(String bid);

        NativeLoadAdConfig build();
    }

    private final String placementId;
    private NativeAdListener listener;
    private Object[] ad;
    private final List<View> registeredViews = new ArrayList<>();
    private boolean impressionLogged;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    private static final class LoadConfig implements NativeLoadAdConfig, NativeAdLoadConfigBuilder {
        NativeAdListener listener;

        @Override
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public NativeAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        @Override
        public NativeLoadAdConfig build() {
            return this;
        }
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /** Answers on the main thread: the placement's ad, or error 1001 "No fill". */
    public void loadAd(final NativeLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener = ((LoadConfig) config).listener;
                ad = inventory.get(placementId);
                if (ad == null) {
                    listener.onError(NativeAdBase.this, new AdError(1001, "No fill"));
                } else {
                    listener.onMediaDownloaded(NativeAdBase.this);
                    listener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public String getAdHeadline() {
        return ad == null ? null : (String) ad[0];
    }

    public String getAdBodyText() {
        return ad == null ? null : (String) ad[1];
    }

    public String getAdCallToAction() {
        return ad == null ? null : (String) ad[2];
    }

    /** The "Sponsored" label in the user's language: none here (nothing the code shows reads it). */
    public String getSponsoredTranslation() {
        return null;
    }

    NativeAd.AdCreativeType creativeType() {
        return ad == null ? null : (NativeAd.AdCreativeType) ad[3];
    }

    /** Clicks on the given views count as ad clicks; the ad's first time on screen is its impression. */
    void register(View adView, List<View> clickViews) {
        unregisterView();
        registeredViews.addAll(clickViews == null ? Collections.singletonList(adView) : clickViews);
        for (View view : registeredViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAdBase.this);
                }
            });
        }
        if (adView.isAttachedToWindow()) {
            logImpression();
        } else {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    logImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void logImpression() {
        if (!impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        listener = null;
        ad = null;
    }
}
