package libs;

import android.content.Context;

/**
 * Short messages on screen; see {@link Toaster}.
 */
public final class Toasts {

    private Toasts() {
    }

    /** Shows the string resource as a short toast. */
    public static void show(int resId) {
        Toaster.show(resId);
    }

    /** Shows the string resource for duration (a Toast length), centred when asked. */
    public static void show(Context context, int resId, int duration, boolean centered) {
        Toaster.show(context, resId, duration, centered);
    }
}
