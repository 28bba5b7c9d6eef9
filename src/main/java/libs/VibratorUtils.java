package libs;

/**
 * The vibration helper under the name some callers use; the work is {@link ViewUtils#vibrate}.
 */
public class VibratorUtils extends ViewUtils {

    /**
     * Vibrates for millis milliseconds where the device can.
     */
    public static void vibrate(int millis) {
        ViewUtils.vibrate(millis);
    }
}
