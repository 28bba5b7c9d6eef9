package libs;

/**
 * Whether the action running behind the waiting dialog should stop; see {@link DialogHolder}.
 */
public final class TaskInterrupts {

    private TaskInterrupts() {
    }

    /** True when the user cancelled the running action or its thread was interrupted. */
    public static boolean isInterrupted() {
        return DialogHolder.isCancelled();
    }
}
