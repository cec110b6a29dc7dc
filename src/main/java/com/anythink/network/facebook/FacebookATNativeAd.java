package com.anythink.network.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one Audience Network NativeAd and relays its click, impression and video-complete events
 * to CustomNativeAd. Call getCustomAdContainer and the view getters before prepare so those views
 * exist when they are registered.
 */
public class FacebookATNativeAd extends CustomNativeAd implements NativeAdListener {

    private final String TAG = FacebookATNativeAd.class.getSimpleName();
    Context context;
    NativeAdLayout adLayout;
    NativeAd nativeAd;
    MediaView mediaView;
    MediaView iconMediaView;
    boolean autoPlay;
    Map<String, Object> networkInfoMap;
    LoadCallback loadCallback;

    public FacebookATNativeAd(Context context, NativeAd nativeAd) {
        // Only the application context is kept, so this object never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.nativeAd = nativeAd;
    }

    @Override
    public void prepare(View view, FrameLayout.LayoutParams clickViewParams) {
        if (view == null) {
            return;
        }

        // Any exception from registration or the options view is swallowed here, so prepare never
        // throws.
        try {
            // With a container from getCustomAdContainer, the whole NativeAdLayout is registered.
            // Otherwise the caller's view is registered. mediaView and iconMediaView are null if
            // their getters were never called.
            if (adLayout != null) {
                nativeAd.registerViewForInteraction(adLayout, mediaView, iconMediaView);
            } else {
                nativeAd.registerViewForInteraction(view, mediaView, iconMediaView);
            }
            addAdOptionsView(view, clickViewParams);
        } catch (Exception e) {

        }
    }

    private void addAdOptionsView(View view, FrameLayout.LayoutParams clickViewParams) {
        // The options view is added to adLayout, so getCustomAdContainer must have run first.
        AdOptionsView adOptionsView = new AdOptionsView(view.getContext(), nativeAd, adLayout);
        // Without caller params, the options icon sits top-right at its own size.
        if (clickViewParams == null) {
            clickViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            clickViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
        }
        // A positive pixel height becomes the icon size in dp, rounded. For example, 45 px at
        // density 2.0 gives 22.5 + 0.5, so 23 dp.
        if (clickViewParams.height > 0) {
            float scale = context.getResources().getDisplayMetrics().density;
            adOptionsView.setIconSizeDp((int) (clickViewParams.height / scale + 0.5f));
        }
        adLayout.addView(adOptionsView, clickViewParams);
    }

    public void setIsAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    @Override
    public void prepare(View view, List<View> clickViewList, FrameLayout.LayoutParams clickViewParams) {
        if (view == null) {
            return;
        }
        try {
            if (adLayout != null) {
                nativeAd.registerViewForInteraction(adLayout, mediaView, iconMediaView, clickViewList);
            } else {
                nativeAd.registerViewForInteraction(view, mediaView, iconMediaView, clickViewList);
            }
            addAdOptionsView(view, clickViewParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike destroy, this keeps nativeAd and the icon view so the ad can be prepared again.
     */
    public void clear(View view) {
        if (mediaView != null) {
            // The listener is detached first so a destroyed view cannot report video completion.
            mediaView.setListener(null);
            mediaView.destroy();
            mediaView = null;
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
        if (mediaView != null) {
            mediaView.setListener(null);
            mediaView.destroy();
            mediaView = null;
        }
        context = null;
        if (iconMediaView != null) {
            iconMediaView.destroy();
            iconMediaView = null;
        }
        adLayout = null;
    }



    public String getAdFrom() {
        if (nativeAd != null) {
            return nativeAd.getSponsoredTranslation();
        }
        return "";
    }

    /**
     * Each call destroys the previous icon view, and only the newest one is registered by prepare.
     */
    public View getAdIconView() {
        try {
            if (iconMediaView != null) {
                iconMediaView.destroy();
                iconMediaView = null;
            }
            iconMediaView = new MediaView(context);
            return iconMediaView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each call replaces the previous media view, so views returned earlier must not be reused.
     * params is not read.
     */
    public View getAdMediaView(Object... params) {
        try {
            if (mediaView != null) {
                mediaView.setListener(null);
                mediaView.destroy();
                mediaView = null;
            }
            mediaView = new MediaView(context);
            mediaView.setListener(new MediaViewListener() {
                @Override
                public void onVolumeChange(MediaView mediaView, float v) {

                }

                @Override
                public void onPause(MediaView mediaView) {

                }

                @Override
                public void onPlay(MediaView mediaView) {

                }

                // Only completion is forwarded; all other playback events are ignored.
                @Override
                public void onComplete(MediaView mediaView) {
                    notifyAdVideoEnd();
                }

                @Override
                public void onEnterFullscreen(MediaView mediaView) {

                }

                @Override
                public void onExitFullscreen(MediaView mediaView) {

                }

                @Override
                public void onFullscreenBackground(MediaView mediaView) {

                }

                @Override
                public void onFullscreenForeground(MediaView mediaView) {

                }
            });
            return mediaView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getCallToActionText() {
        if (nativeAd != null) {
            return nativeAd.getAdCallToAction();
        }
        return "";
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        adLayout = new NativeAdLayout(context);
        return adLayout;
    }

    public String getDescriptionText() {
        if (nativeAd != null) {
            return nativeAd.getAdBodyText();
        }
        return "";
    }

    public String getTitle() {
        if (nativeAd != null) {
            return nativeAd.getAdHeadline();
        }
        return "";
    }

    public void loadAd(String payload, LoadCallback callback) {
        loadCallback = callback;
        // A null or empty payload means a plain load. Otherwise the payload is passed as the bid,
        // and FacebookATInitManager.getEncryptedCpm of it is stored under encrypted_cpm before loading.
        if (TextUtils.isEmpty(payload)) {
            NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(this).build();
            nativeAd.loadAd(loadAdConfig);
        } else {
            networkInfoMap = new HashMap<>();
            FacebookATInitManager.getInstance();
            networkInfoMap.put("encrypted_cpm", FacebookATInitManager.getEncryptedCpm(payload));
            setNetworkInfoMap(networkInfoMap);
            NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                    .withAdListener(this)
                    .withBid(payload).build();
            nativeAd.loadAd(loadAdConfig);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (nativeAd != null) {
            if (nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO) {
                // "1" marks video and "2" marks image. Other creative types leave mAdSourceType
                // unchanged.
                mAdSourceType = "1";
            } else if (nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.IMAGE) {
                mAdSourceType = "2";
            }
        }

        if (loadCallback != null) {
            loadCallback.onLoadSuccess();
        }
        // The callback is cleared after the first result, so it fires at most once per loadAd.
        loadCallback = null;
    }

    @Override
    public void onAdClicked(Ad ad) {
        notifyAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        notifyAdImpression();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (loadCallback != null) {
            // The numeric error code is passed on as a string.
            loadCallback.onLoadFail("" + adError.getErrorCode(), adError.getErrorMessage());
        }
        loadCallback = null;
    }

    interface LoadCallback {
        void onLoadSuccess();

        void onLoadFail(String code, String message);
    }

}
