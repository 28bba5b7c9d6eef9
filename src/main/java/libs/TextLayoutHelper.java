package libs;

import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Text layout options of newer systems (API 35), set through reflection where the platform
 * has them, so older systems are left as they are.
 */
public final class TextLayoutHelper {

    private TextLayoutHelper() {
    }

    /** Lets the view measure its text by the drawn bounds, so no glyph edge is cut off. */
    public static void useBoundsForWidth(TextView view) {
        call(view, "setUseBoundsForWidth");
    }

    /** Shifts the drawing so a glyph reaching left of its start is still shown. */
    public static void shiftStartOverhang(TextView view) {
        call(view, "setShiftDrawingOffsetForStartOverhang");
    }

    private static void call(TextView view, java.lang.String name) {
        try {
            Method method = TextView.class.getMethod(name, boolean.class);
            method.invoke(view, Boolean.TRUE);
        } catch (Throwable ignored) {
            // The platform has no such option.
        }
    }
}
