package libs;

import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * View's dispatchApplyWindowInsets, looked up by reflection once when this class loads; null
 * where the platform has none.
 */
public final class ViewMethods {
    /** The looked-up method, or null. */
    public static final Method cachedMethod = lookUp();

    private ViewMethods() {
    }

    private static Method lookUp() {
        try {
            return View.class.getMethod("dispatchApplyWindowInsets", WindowInsets.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
