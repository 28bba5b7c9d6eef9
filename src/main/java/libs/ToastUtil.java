package libs;

/**
 * Short messages on screen; see {@link Toaster}.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /** Shows the string resource as a short toast. */
    public static void show(int resId) {
        Toaster.show(resId);
    }
}
