package libs;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Text layout helpers.
 */
public abstract class LayoutUtils {

    /**
     * Lays text out with the paint, wrapped at width pixels, left aligned; includePad adds the
     * font's extra top and bottom padding.
     */
    public static Layout createLayout(CharSequence text, TextPaint paint, int width, boolean includePad) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(0, width))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(includePad)
                .build();
    }
}
