/*
 * Checked exception base that carries an optional inner IOException. Every printStackTrace
 * overload and toString output this exception's own text first, then a separator line and the
 * inner exception's text when one is set.
 */
package libs;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class ChainedException extends Exception {
    public final Throwable cause;

    public ChainedException(String message, IOException inner) {
        // Only the message reaches Exception. The inner exception is kept in this class's own
        // field rather than being passed as the standard Throwable cause, so the overrides below
        // must append it by hand.
        super(message);
        this.cause = inner;
    }

    @Override
    public final void printStackTrace() {
        super.printStackTrace();
        Throwable inner = this.cause;
        if(inner != null) {
            System.err.println("--- inner exception ---");
            inner.printStackTrace();
        }
    }

    @Override
    public final void printStackTrace(PrintStream stream) {
        super.printStackTrace(stream);
        Throwable inner = this.cause;
        if(inner != null) {
            stream.println("--- inner exception ---");
            inner.printStackTrace(stream);
        }
    }

    @Override
    public final void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);
        Throwable inner = this.cause;
        if(inner != null) {
            writer.println("--- inner exception ---");
            inner.printStackTrace(writer);
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        Throwable inner = this.cause;
        if(inner != null) {
            builder.append("\n--- inner exception ---\n");
            builder.append(inner.toString());
        }

        return builder.toString();
    }
}
