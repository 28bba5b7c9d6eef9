package libs;

/**
 * The app's short messages under the name some callers use; {@link Toaster} shows them.
 */
public final class Notifier {

    private Notifier() {
    }

    /** Takes the message on screen away. */
    public static void dismiss() { Toaster.cancel(); }

    /** Shows the string resource as a short message. */
    public static void showMessage(int resId) { Toaster.show(resId); }
}
