// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): result of a crop.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
