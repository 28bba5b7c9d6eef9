package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Decodes images for the thumbnails and viewers with BitmapFactory: the header is read first,
 * then the image is decoded with the power-of-two sample size that the decode mode and target
 * size allow, and finally scaled to the exact size when asked to.
 */
public final class ImageDecoderEngine {
    /** The default options: no key set, so each one gives its default. */
    public static final OptionValues OPTIONS = new OptionValues();

    public final DisplayMetrics displayMetrics;
    public final BitmapPool bitmapPool;
    public final ThumbCache arrayPool;

    public ImageDecoderEngine(DisplayMetrics displayMetrics, BitmapPool bitmapPool, ThumbCache arrayPool) {
        this.displayMetrics = displayMetrics;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    /**
     * Decodes stream for a target of width x height (0 x 0 keeps the full size). The
     * SAMPLE_SIZE option above 1 forces at least that sample size; 1 stops at sampling, and 0
     * also scales the sampled image to the exact size the mode asks for. Returns null when the
     * stream holds no image BitmapFactory can read.
     */
    public BitmapHolder decode(DecodeRequest request, MarkedStream stream, long sourceSize, Integer index,
                               int width, int height, OptionValues options, SharedHolder callbacks, Object extra)
            throws IOException {
        stream.markStart();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, bounds);
        stream.rewind();
        int sourceWidth = bounds.outWidth;
        int sourceHeight = bounds.outHeight;
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return null;
        }

        Object modeValue = options.getValue(DecodeKeys.MODE);
        DecodeMode mode = modeValue instanceof DecodeMode ? (DecodeMode) modeValue : DecodeMode.DEFAULT;
        Object sampleValue = options.getValue(DecodeKeys.SAMPLE_SIZE);
        int sampleOption = sampleValue instanceof Integer ? (Integer) sampleValue : 0;

        float scale = mode.getScale(sourceWidth, sourceHeight, width, height);
        int sampleSize = 1;
        if (scale < 1f) {
            sampleSize = Math.max(1, Integer.highestOneBit((int) Math.floor(1f / scale)));
        }
        if (sampleOption > 1) {
            sampleSize = Math.max(sampleSize, Integer.highestOneBit(sampleOption));
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inMutable = true;
        if (displayMetrics != null) {
            decodeOptions.inTargetDensity = displayMetrics.densityDpi;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
        if (bitmap == null) {
            return null;
        }

        if (sampleOption == 0 && scale < 1f) {
            int targetWidth = Math.max(1, Math.round(sourceWidth * scale));
            int targetHeight = Math.max(1, Math.round(sourceHeight * scale));
            if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
                if (scaled != bitmap) {
                    bitmapPool.put(bitmap);
                    bitmap = scaled;
                }
            }
        }
        return new BitmapHolder(new Bitmap[]{bitmap}, bitmapPool);
    }
}
