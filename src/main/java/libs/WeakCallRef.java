package libs;

import java.lang.ref.WeakReference;

/**
 * A connection's weak reference to a call that holds it, with the stack trace taken where the
 * call was made, to tell where a call that was never closed came from.
 */
public final class WeakCallRef extends WeakReference<ConnectionHolder> {
    /** The stack trace (or other marker) taken when the call began, or null. */
    public final Object callStackTrace;

    public WeakCallRef(ConnectionHolder referent, Object callStackTrace) {
        super(referent);
        this.callStackTrace = callStackTrace;
    }
}
