package libs;

import android.graphics.Point;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * Screen sizes, paddings, text sizes and size formatting. The values read from the dimension
 * resources live in {@link Dimens}; this class adds the names most callers use and the sizes
 * derived from them, kept in step by {@link #update()}. The paddings, text sizes and button width
 * that callers also read through Dimens are declared there.
 */
public abstract class ScreenUtil extends Dimens {
    /** True while the sizes follow the configuration, so a configuration change calls update. */
    public static boolean pending = true;
    /** The display density (1 for 160 dpi). */
    public static float density;
    /** One density-independent pixel in pixels, rounded up (all four names are the same size). */
    public static int unit, dp, dpUnit, densityUnit;
    /** Line and corner sizes in pixels. */
    public static int lineWidth, cornerUnit;
    /** Paddings and spacings in pixels. */
    public static int spacing, iconSpacing, menuIndent, barPadding, gridMargin, baseSize;
    /** Text sizes in pixels. */
    public static int textSizeSmall, textSizePrimary, textSizeSecondary,
            textSizeLarge, textSizeInput, informationTextSize, detailsTextSize, subtitleTextSize,
            additionalExtraSmallTextSize, defaultFontSize;
    /** Widths and heights of bars, buttons, dialogs and grid cells in pixels. */
    public static int breadcrumbHeight, barHeight, dialogMinWidth, baseCellWidth, columnWidth;
    /** Icon and thumbnail sizes in pixels. */
    public static int iconSize, iconUnit, thumbUnit, thumbBaseSize;
    /** The divisor of the small text size that gives the size of grid badges. */
    public static int badgeUnit;
    /** The width of one character of primary text, in pixels. */
    public static int charWidth;

    static {
        derive();
    }

    /** Reads the dimensions again from the current configuration and derives the rest. */
    public static void update() {
        initDimens();
        derive();
    }

    /** Sets this class's sizes from the ones in {@link Dimens}. */
    private static void derive() {
        DisplayMetrics metrics = getDisplayMetrics();
        density = metrics.density;
        unit = dp = dpUnit = densityUnit = dpToPx(1);
        lineWidth = cornerUnit = unit;
        padding = padding10;
        smallPadding = padding5;
        spacing = padding5;
        iconSpacing = padding3;
        menuIndent = padding10;
        barPadding = padding10;
        gridMargin = padding5;
        baseSize = padding10;
        textSize = mediumTextSize;
        textSizeSmall = smallTextSize = tertiaryTextSize;
        textSizePrimary = primaryTextSize;
        textSizeSecondary = secondaryTextSize;
        textSizeLarge = titleTextSize;
        textSizeInput = mediumTextSize;
        informationTextSize = tertiaryTextSize;
        detailsTextSize = secondaryTextSize;
        subtitleTextSize = subtitleSize;
        additionalExtraSmallTextSize = tertiaryTextSize;
        defaultFontSize = mediumTextSize;
        buttonWidth = barButtonWidth;
        breadcrumbHeight = breadBarHeight;
        barHeight = toolBarHeight;
        dialogMinWidth = minDialogWidth;
        baseCellWidth = minGridWidth;
        columnWidth = minGridWidth;
        iconSize = size45;
        iconUnit = Math.max(1, padding10 * 4);
        thumbUnit = padding10;
        thumbBaseSize = Math.round(thumbSizeFloat);
        badgeUnit = 3;
        TextPaint paint = new TextPaint();
        paint.setTextSize(primaryTextSize);
        charWidth = Math.max(1, Math.round(paint.measureText("0")));
    }

    /** The size of the display in pixels. */
    public static Point getDisplaySize() {
        return getScreenSize();
    }

    /** The pixel size of the dimension resource {@code id}. */
    public static int getDimension(int id) {
        return getDimenPx(id);
    }

    /** The drawer's width: the smaller screen side less a bar's width, at most 320 dp. */
    public static int getDrawerWidth() {
        return Math.min(getSmallestScreenSize().x - toolBarHeight, dpToPx(320));
    }

    /** A size in bytes as text with {@code precision} decimals (0 to 2) and its unit. */
    public static String formatSize(int precision, long size) {
        return formatDecimalSize(precision, size);
    }

    public static String format(int precision, long size) { return formatSize(precision, size); }

    /** A size in bytes as text with up to two decimals and its unit. */
    public static String formatSize(long size) {
        return formatSize(2, size);
    }

    /** {@code value} rounded to {@code precision} decimals. */
    public static float scaleLevel(int precision, float value) {
        return roundFloat(precision, value);
    }

    /**
     * The range of sizes {@code size} falls in, by powers of 1024, as "from – to" (for example
     * "1 MB – 1 GB"); sizes below 1 KB give "0 B – 1 KB".
     */
    public static String sizeRangeLabel(long size) {
        long lower = 0L;
        long upper = 1024L;
        while (size >= upper && upper < (1L << 60)) {
            lower = upper;
            upper <<= 10;
        }
        return formatSizeShort(lower) + " \u2013 " + formatSizeShort(upper);
    }
}
