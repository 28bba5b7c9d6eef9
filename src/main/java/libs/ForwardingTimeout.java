/*
 * Timeout that passes every call on to a delegate Timeout, which the public field allows to be
 * replaced later. The constructor rejects a null delegate through ErrorLog.illegalArgument and
 * throws NullPointerException if that call returns. Each override returns the delegate's own
 * result, so chained setters hand back the delegate, not this wrapper.
 */
package libs;

import java.io.InterruptedIOException;

public final class ForwardingTimeout extends Timeout {

    public Timeout delegate;

    public ForwardingTimeout(final Timeout timeout) {
        if (timeout == null) {
            ErrorLog.illegalArgument("delegate == null");
            throw null;
        }

        this.delegate = timeout;
    }

    @Override
    public final Timeout clearTimeout() {
        return this.delegate.clearTimeout();
    }

    @Override
    public final Timeout clearDeadline() {
        return this.delegate.clearDeadline();
    }

    @Override
    public final long deadlineNanoTime() {
        return this.delegate.deadlineNanoTime();
    }

    @Override
    public final Timeout withDeadline(final long l) {
        return this.delegate.withDeadline(l);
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
    public final Timeout withLimit(final long l) {
        return this.delegate.withLimit(l);
    }

}
