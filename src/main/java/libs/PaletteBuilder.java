package libs;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finds the main colors of a bitmap: the bitmap is scaled down to about {@link #resizeArea}
 * pixels (or to {@link #maxDimension} on its longer side), the median-cut quantizer
 * ({@link UsbHelper}) cuts the colors that every filter accepts into at most {@link #maxColors}
 * swatches ({@link ListEntry}, color and pixel count), and each target ({@link ThemeColors}) gets
 * the swatch that scores best on its saturation, lightness and population weights.
 */
public final class PaletteBuilder {
    public final Bitmap bitmap;
    /** Colors that any filter rejects (by hue, saturation, lightness) are left out. */
    public final ArrayList<ColorRangeFilter> filters = new ArrayList<>();
    /** The pixel count the bitmap is scaled down to; 0 or less to scale by dimension. */
    public int resizeArea = 112 * 112;
    /** The longer side the bitmap is scaled down to when no area is set; -1 for none. */
    public int maxDimension = -1;
    /** How many swatches are kept at most. */
    public int maxColors = 16;

    public PaletteBuilder(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is not valid");
        }
        this.bitmap = bitmap;
    }

    /**
     * The palette: a FileOperation whose context is the list of swatches (largest first), whose
     * dominantEntry and cache are the largest swatch (or null) and whose extra is the
     * {@link KeyedMap} of the swatch chosen for each target.
     */
    public FileOperation generate() {
        Bitmap scaled = scaleDown();
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        UsbHelper quantizer = new UsbHelper(pixels, maxColors, new PaletteFilter[]{this::accepted});
        ArrayList<ListEntry> swatches = new ArrayList<>();
        for (Object o : (ArrayList<?>) quantizer.third) {
            swatches.add(new ListEntry(((Swatch) o).rgb, ((Swatch) o).population));
        }
        Collections.sort(swatches, (a, b2) -> Integer.compare(b2.count, a.count));
        FileOperation palette = new FileOperation((byte) 0, false);
        palette.context = swatches;
        palette.dominantEntry = swatches.isEmpty() ? null : swatches.get(0);
        palette.cache = palette.dominantEntry;
        KeyedMap targets = new KeyedMap();
        ThemeColors[] all = {ThemeColors.DEFAULT, ThemeColors.PRIMARY, ThemeColors.SECONDARY,
                ThemeColors.TERTIARY, ThemeColors.ACCENT, ThemeColors.MUTED};
        for (ThemeColors target : all) {
            ListEntry best = bestFor(target, swatches);
            if (best != null) {
                targets.put(target, best);
            }
        }
        palette.extra = targets;
        return palette;
    }

    private boolean accepted(float[] hsb) {
        for (ColorRangeFilter filter : filters) {
            if (!filter.accept(hsb)) {
                return false;
            }
        }
        return true;
    }

    /** The swatch within the target's ranges that is nearest its aims, weighted by population. */
    private static ListEntry bestFor(ThemeColors target, ArrayList<ListEntry> swatches) {
        int maxCount = swatches.isEmpty() ? 1 : swatches.get(0).count;
        ListEntry best = null;
        float bestScore = -Float.MAX_VALUE;
        for (ListEntry swatch : swatches) {
            float[] hsl = swatch.toHsl();
            float s = hsl[1];
            float l = hsl[2];
            if (s < target.saturation[0] || s > target.saturation[2]
                    || l < target.brightness[0] || l > target.brightness[2]) {
                continue;
            }
            float score = target.hueShift[0] * (1f - Math.abs(s - target.saturation[1]))
                    + target.hueShift[1] * (1f - Math.abs(l - target.brightness[1]))
                    + target.hueShift[2] * (swatch.count / (float) maxCount);
            if (score > bestScore) {
                bestScore = score;
                best = swatch;
            }
        }
        return best;
    }

    private Bitmap scaleDown() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        double scale = 1.0;
        if (resizeArea > 0) {
            int area = w * h;
            if (area > resizeArea) {
                scale = Math.sqrt(resizeArea / (double) area);
            }
        } else if (maxDimension > 0) {
            int longer = Math.max(w, h);
            if (longer > maxDimension) {
                scale = maxDimension / (double) longer;
            }
        }
        if (scale >= 1.0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) Math.ceil(w * scale)),
                Math.max(1, (int) Math.ceil(h * scale)), false);
    }
}
