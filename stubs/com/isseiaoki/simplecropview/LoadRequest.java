// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): loads the source image into the view.
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.LoadCallback;

public class LoadRequest {

    private final CropImageView view;
    private final Uri sourceUri;

    LoadRequest(CropImageView view, Uri sourceUri) {
        this.view = view;
        this.sourceUri = sourceUri;
    }

    /**
     * Decodes synchronously on the caller's thread, unlike the library's background load.
     */
    public void execute(LoadCallback callback) {
        try {
            view.show(view.decode(sourceUri));
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }
}
