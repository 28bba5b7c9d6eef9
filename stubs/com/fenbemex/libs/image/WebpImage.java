package com.fenbemex.libs.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image add-on's native WebP decoder, which is not part of this source. The
 * platform's {@link BitmapFactory} decodes the image, scaled down by powers of two to fit the
 * size asked for; it gives the first frame of an animation, so the image has one frame. A frame
 * is handed out as {index, bitmap, delay in ms}.
 */
public class WebpImage {
    private static final int DEFAULT_DELAY = 100;

    private Bitmap bitmap;
    private final Object[] curFrame = new Object[]{0, null, DEFAULT_DELAY};

    private WebpImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Decodes the stream to fit within width by height (sizes of 0 or less leave it whole).
     * A stream that does not decode fails with a NullPointerException.
     */
    public static WebpImage get(InputStream stream, int width, int height, Object bitmapProvider) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                throw new IOException("WebP image could not be decoded");
            }
            return new WebpImage(bitmap);
        } catch (Throwable t) {
            throw new NullPointerException(t.toString());
        }
    }

    /** The image's only frame, whatever the index. */
    public Object[] getFrameByIndex(int index) {
        curFrame[0] = 0;
        curFrame[1] = bitmap;
        curFrame[2] = DEFAULT_DELAY;
        return curFrame;
    }

    /** The next frame, which with one frame is the same again. */
    public Object[] getNextFrame() {
        return getFrameByIndex(0);
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        curFrame[1] = null;
    }
}
