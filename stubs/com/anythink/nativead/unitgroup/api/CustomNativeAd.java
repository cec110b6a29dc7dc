// Stand-in for the AnyThink mediation SDK's native-ad base (com.anythink.nativead.unitgroup.api.CustomNativeAd): hands an adapter's events to the host's listener.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

public abstract class CustomNativeAd {

    /** What the mediation host hears from a shown ad. */
    public interface NativeEventListener {
        void onAdClicked();

        void onAdImpressed();

        void onAdVideoEnd();
    }

    /** "1" video, "2" image, as the adapter sets it. */
    protected String mAdSourceType;

    private NativeEventListener eventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        eventListener = listener;
    }

    public void prepare(View view, FrameLayout.LayoutParams clickViewParams) {
    }

    public void prepare(View view, List<View> clickViewList, FrameLayout.LayoutParams clickViewParams) {
    }

    public void destroy() {
    }

    /** The view group the host puts the ad's views in, or null for the host's own. */
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public final void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public final void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public final void notifyAdVideoEnd() {
        if (eventListener != null) {
            eventListener.onAdVideoEnd();
        }
    }

    public final void setNetworkInfoMap(Map<String, Object> map) {
    }
}
