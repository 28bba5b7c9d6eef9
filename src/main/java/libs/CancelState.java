package libs;

/**
 * Whether the user cancelled the long action running with the progress dialog; the work is
 * {@link DialogHolder#isCancelled()}'s.
 */
public final class CancelState {
    private CancelState() {
    }

    public static boolean isCancelled() {
        return DialogHolder.isCancelled();
    }
}
