// Stand-in for the SimpleCropView library (com.isseiaoki.simplecropview, not served): shows the image and crops its centred frame, with no touch UI.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    /**
     * Only SQUARE exists here; the library's CropMode also has free, ratio and circle modes.
     */
    public enum CropMode { SQUARE }

    public enum RotateDegrees {
        /**
         * Only quarter turns either way exist here; the library also has 180 and 270 degree
         * values.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private int outputHeight;
    private int angle;
    private Bitmap loaded;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    public SaveRequest save(Bitmap image) {
        return new SaveRequest(this, image);
    }

    /** SQUARE is the only mode here. */
    public void setCropMode(CropMode mode) {
    }

    /** Height of the cropped result in pixels; the width follows from the crop mode's ratio. */
    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    /** The frame always spans the image's shorter side, the largest it can be, so a minimum never changes it. */
    public void setMinFrameSizeInDp(int minDp) {
    }

    public void rotateImage(RotateDegrees degrees) {
        angle = (angle + degrees.getValue() + 360) % 360;
        if (loaded != null) {
            setImageBitmap(rotate(loaded));
        }
    }

    Bitmap decode(Uri uri) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    void show(Bitmap bitmap) {
        loaded = bitmap;
        setImageBitmap(rotate(bitmap));
    }

    /** Rotates the full image, takes the centred frame of the crop mode and scales it to the output size. */
    Bitmap cropFrame(Bitmap full) {
        // Any frame the user might drag is ignored, since this view has no touch handling; the
        // library crops the frame the user set.
        Bitmap image = rotate(full);
        // SQUARE: the largest centred square.
        int side = Math.min(image.getWidth(), image.getHeight());
        Bitmap frame = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
        if (outputHeight > 0 && outputHeight != side) {
            frame = Bitmap.createScaledBitmap(frame, outputHeight, outputHeight, true);
        }
        return frame;
    }

    /** Turns the bitmap by the accumulated quarter turns, clockwise. */
    private Bitmap rotate(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] dst = new int[w * h];
        int newW = angle % 180 == 0 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = angle == 90 ? h - 1 - y : angle == 180 ? w - 1 - x : angle == 270 ? y : x;
                int ny = angle == 90 ? x : angle == 180 ? h - 1 - y : angle == 270 ? w - 1 - x : y;
                dst[ny * newW + nx] = src[y * w + x];
            }
        }
        return Bitmap.createBitmap(dst, newW, w * h / newW, Bitmap.Config.ARGB_8888);
    }
}
