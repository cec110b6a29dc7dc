// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): crops the full-size source image.
package com.isseiaoki.simplecropview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {

    private final CropImageView view;
    private final Uri sourceUri;

    CropRequest(CropImageView view, Uri sourceUri) {
        this.view = view;
        this.sourceUri = sourceUri;
    }

    /**
     * Crops synchronously on the caller's thread; the library works in the background.
     */
    public void execute(CropCallback callback) {
        Bitmap cropped;
        try {
            cropped = view.cropFrame(view.decode(sourceUri));
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(cropped);
    }
}
