package libs;

import android.graphics.Color;

/**
 * Colour strings as colour ints.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /** "#rrggbb", "#aarrggbb" or a colour name as a colour int, or fallback when it is none. */
    public static int parse(java.lang.String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
