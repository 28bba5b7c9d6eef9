package libs;

import java.io.InterruptedIOException;

/**
 * Sorts the errors of file operations.
 */
public final class ErrorChecks {
    private ErrorChecks() {
    }

    /**
     * Whether an operation that failed with the error may go on with what it made: false when
     * the operation was interrupted or cancelled, or the runtime itself failed (out of memory,
     * stack overflow), true for any other error.
     */
    public static boolean isRecoverable(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof InterruptedException || t instanceof InterruptedIOException
                    || t instanceof VirtualMachineError || t instanceof java.util.concurrent.CancellationException) {
                return false;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return true;
    }
}
