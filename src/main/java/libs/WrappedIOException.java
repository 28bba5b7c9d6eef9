package libs;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class WrappedIOException extends IOException {

    public Throwable cause;

    public WrappedIOException(final java.lang.String s) {
        super(s);
    }

    public WrappedIOException(final Exception cause) {
        this.cause = cause;
    }

    @Override
    public java.lang.String toString() {
        if (this.cause != null) {
            final StringWriter sw = new StringWriter();
            this.cause.printStackTrace(new PrintWriter(sw));
            return super.toString() + "\n" + sw;
        }
        return super.toString();
    }
}
