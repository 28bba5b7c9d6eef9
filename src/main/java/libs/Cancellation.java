package libs;

import java.util.concurrent.CancellationException;

/**
 * Ends a walk or operation whose results nobody wants any more, by throwing
 * {@link CancellationException} up to the code that started it.
 */
public final class Cancellation {

    private Cancellation() {
    }

    /** Throws {@link CancellationException}. */
    public static void abort() {
        throw new CancellationException("Operation cancelled");
    }

    /** Same as {@link #abort}. */
    public static void raise() {
        abort();
    }
}
