package libs;

import java.io.InterruptedIOException;

/**
 * Timeout that forwards every call to the delegate, which can be swapped at any time.
 */
public final class ForwardingTimeout extends Timeout {

    public Timeout delegate;

    public ForwardingTimeout(final Timeout timeout) {
        // Null is rejected so the delegate starts out non-null.
        if (timeout == null) {
            ErrorLog.illegalArgument("delegate == null");
            throw null;
        }

        this.delegate = timeout;
    }

    @Override
    public final Timeout a() {
        return this.delegate.a();
    }

    @Override
    public final Timeout b() {
        return this.delegate.b();
    }

    @Override
    public final long c() {
        return this.delegate.c();
    }

    @Override
    public final Timeout d(final long l) {
        return this.delegate.d(l);
    }

    @Override
    public final boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override
    public final void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }

    @Override
    public final Timeout g(final long l) {
        return this.delegate.g(l);
    }

}
