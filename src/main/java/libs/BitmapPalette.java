package libs;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Finds the main colors of a picture (a cover): the picture is scaled down to about 112 x 112
 * pixels, its colors are cut into at most 16 boxes by the median-cut quantizer, and each box
 * gives one color entry with the number of pixels it holds.
 */
public final class BitmapPalette {
    /** Pixel area the picture is scaled down to before quantizing. */
    public static final int RESIZE_AREA = 112 * 112;
    /** Most colors kept. */
    public static final int MAX_COLORS = 16;

    public final Bitmap bitmap;

    public BitmapPalette(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is not valid");
        }
        this.bitmap = bitmap;
    }

    /**
     * The palette: its context holds the color entries ({@link ListEntry}, color and pixel count)
     * and its cache the entry with the most pixels, or null when the picture gave no color.
     */
    public FileOperation generate() {
        Bitmap scaled = bitmap;
        int area = bitmap.getWidth() * bitmap.getHeight();
        if (area > RESIZE_AREA) {
            double scale = Math.sqrt((double) RESIZE_AREA / area);
            scaled = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scale),
                    (int) Math.ceil(bitmap.getHeight() * scale), false);
        }
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        UsbHelper quantizer = new UsbHelper(pixels, MAX_COLORS, null);
        ArrayList<ListEntry> entries = new ArrayList<>();
        ListEntry dominant = null;
        for (Object o : (ArrayList<?>) quantizer.third) {
            Swatch swatch = (Swatch) o;
            ListEntry entry = new ListEntry(swatch.rgb, swatch.population);
            entries.add(entry);
            if (dominant == null || entry.count > dominant.count) {
                dominant = entry;
            }
        }
        FileOperation palette = new FileOperation((byte) 0);
        palette.context = entries;
        palette.cache = dominant;
        return palette;
    }
}
