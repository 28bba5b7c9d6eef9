package libs;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * View methods looked up once by reflection, and the small view calls that once went through
 * them. An instance is the pair of animations (enter and exit) kept for one item view of a grid.
 */
public final class MethodCache {

    /** View.setLayerType(int, Paint), or null where the platform lacks it. */
    public static final Method cachedMethod = lookup("setLayerType", Integer.TYPE, Paint.class);

    /** View.setLayoutDirection(int), or null where the platform lacks it. */
    public static final Method setLayoutDirectionMethod = lookup("setLayoutDirection", Integer.TYPE);

    public static final Method method = cachedMethod;
    public static final Method layoutDirection = setLayoutDirectionMethod;
    public static final Method layoutDirectionMethod = setLayoutDirectionMethod;

    /** The animation that shows the item. */
    public AnimatorGroup enter;

    /** The animation that hides the item before it is shown again. */
    public AnimatorGroup exit;

    /** The public View method of that name and those parameters, or null when absent. */
    private static Method lookup(String name, Class<?>... parameterTypes) {
        try {
            return View.class.getMethod(name, parameterTypes);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Sets how the view shows over-scrolling: 0 always, 1 if content scrolls, 2 never. */
    public static void setOverScrollMode(View view, int mode) {
        view.setOverScrollMode(mode);
    }

    public static void applyOverScroll(View view, int mode) { setOverScrollMode(view, mode); }
    public static void setViewMode(View view, int mode) { setOverScrollMode(view, mode); }
    public static void invoke(View view, int mode) { setOverScrollMode(view, mode); }

    /** Drops the hardware layer kept for an animation (0 is View.LAYER_TYPE_NONE). */
    public static void resetView(View view) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /** The view's accessibility importance (0 auto, 1 yes, 2 no, 4 no and none below). */
    public static int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }

    /** Sets the view's accessibility importance. */
    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }

    /** Makes the text view exactly that many lines tall. */
    public static void setLines(TextView view, int lines) {
        view.setLines(lines);
    }

    /** True where a view can give the insets of its window's root (API 23). */
    public static boolean supportsRootInsets() {
        return FeatureFlags.isApi23();
    }

    /** True where the root insets can be read from the view's AttachInfo instead (API 21). */
    public static boolean supportsAttachInfo() {
        return FeatureFlags.isApi21();
    }
}
