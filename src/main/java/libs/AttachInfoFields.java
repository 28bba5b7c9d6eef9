package libs;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

/**
 * The hidden fields that hold a window's insets before the platform gives root insets: the view's
 * AttachInfo and its stable and visible inset rectangles, found by reflection once.
 */
public final class AttachInfoFields {
    /** View.mAttachInfo. */
    public static Field attachInfo;

    /** AttachInfo.mStableInsets. */
    public static Field stableInsets;

    /** AttachInfo.mVisibleInsets. */
    public static Field visibleInsets;

    /** Whether all three fields were found. */
    public static boolean available;

    static {
        try {
            attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Class<?> attachInfoClass = Class.forName("android.view.View$AttachInfo");
            stableInsets = attachInfoClass.getDeclaredField("mStableInsets");
            stableInsets.setAccessible(true);
            visibleInsets = attachInfoClass.getDeclaredField("mVisibleInsets");
            visibleInsets.setAccessible(true);
            available = true;
        } catch (ReflectiveOperationException e) {
            Log.w("WindowInsetsCompat", "Failed to get visible insets from AttachInfo " + e.getMessage(), e);
        }
    }

    private AttachInfoFields() {
    }
}
