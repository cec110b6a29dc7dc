// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): compresses a bitmap into an output Uri.
package com.isseiaoki.simplecropview;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class SaveRequest {

    private final CropImageView view;
    private final Bitmap image;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

    SaveRequest(CropImageView view, Bitmap image) {
        this.view = view;
        this.image = image;
    }

    public SaveRequest compressFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * Saves synchronously on the caller's thread with quality fixed at 100; the library saves in
     * the background.
     */
    public void execute(Uri saveUri, SaveCallback callback) {
        try {
            OutputStream out = ContentResolver.SCHEME_FILE.equals(saveUri.getScheme())
                    ? new FileOutputStream(saveUri.getPath())
                    : view.getContext().getContentResolver().openOutputStream(saveUri);
            try {
                image.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(saveUri);
    }
}
