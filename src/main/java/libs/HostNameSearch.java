package libs;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A search of the local network for the host named {@link #expectedName}: each address is probed
 * on its own (LayoutRunnable kind 4), and the first one whose name matches is kept in
 * {@link #foundHost}. Probes do no more work once {@link #checker}, the thread running the
 * search, is interrupted.
 */
public final class HostNameSearch {
    /** The host name looked for. */
    public final String expectedName;
    /** The thread running the search. */
    public final Thread checker;
    /** The address of the host found, or null while none is found. */
    public final AtomicReference<String> foundHost = new AtomicReference<String>();

    public HostNameSearch(String expectedName, Thread checker) {
        this.expectedName = expectedName;
        this.checker = checker;
    }
}
