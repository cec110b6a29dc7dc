// Stand-in for Meta Audience Network's media view (com.facebook.ads.MediaView): an empty frame; it plays nothing, so it never calls its listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setListener(MediaViewListener listener) {
    }

    public void destroy() {
        removeAllViews();
    }
}
