// Stand-in for Meta Audience Network's native-ad container (com.facebook.ads.NativeAdLayout).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
