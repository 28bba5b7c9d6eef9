package libs;

import android.view.View;

import java.lang.reflect.Method;

/**
 * View helpers for accessibility importance and running animations.
 */
public abstract class AccessibilityHelper {

    /** View's getLayoutDirection, looked up once; null where the platform lacks it. */
    public static final Method method = lookupLayoutDirection();

    /** Another name of {@link #method}. */
    public static final Method layoutDirectionMethod = method;

    private static Method lookupLayoutDirection() {
        try {
            return View.class.getMethod("getLayoutDirection");
        } catch (Throwable e) {
            return null;
        }
    }

    /** The view's importance for accessibility (0 auto, 1 yes, 2 no, 4 no with its descendants). */
    public static int getImportance(View view) {
        return view.getImportantForAccessibility();
    }

    /** Sets the view's importance for accessibility (0 auto, 1 yes, 2 no, 4 no with descendants). */
    public static void setImportance(View view, int importance) {
        view.setImportantForAccessibility(importance);
    }

    /** Another name of {@link #setImportance}. */
    public static void setDelegate(View view, int importance) { setImportance(view, importance); }

    /** Stops the view's property animation where it stands. */
    public static void cancelAnimation(View view) {
        view.animate().cancel();
    }
}
