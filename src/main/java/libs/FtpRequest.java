package libs;

import java.io.InterruptedIOException;

/**
 * Keeps a server's idle timer alive: every request, command or transferred block calls touch,
 * which restarts the server's SessionTimeout so it only expires after a quiet spell. kind 0
 * serves an FtpServer, kind 1 an HttpServerBase.
 */
public final class FtpRequest implements Action3 {
    public final Object server;
    public final byte kind;

    public FtpRequest(Object server, byte kind) {
        this.server = server;
        this.kind = kind;
    }

    /** The server's idle timer, or null before the server has started. */
    public final SessionTimeout timer() {
        return kind == 0 ? ((FtpServer) server).pool : ((HttpServerBase) server).buffer;
    }

    /** Restarts the idle timer from now. */
    public final void refresh() {
        SessionTimeout timeout = timer();
        if (timeout != null) {
            timeout.startTime = java.lang.System.currentTimeMillis();
        }
    }

    @Override
    public final boolean touch() {
        refresh();
        return true;
    }

    @Override
    public final boolean execute(Object... args) {
        refresh();
        return true;
    }

    public final void markActive() {
        refresh();
    }

    /** Keeps the timer alive during a transfer and stops it when the thread was interrupted. */
    public final void checkInterrupted() throws InterruptedIOException {
        refresh();
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("Interrupted");
        }
    }
}
