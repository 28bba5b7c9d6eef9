/*
 * Opens a path on the session's file system on this thread and feeds the results to a callback
 * built from the depth and position. On any exception it marks the session failed, logs, and
 * interrupts both the session's owner thread and the worker thread. finished is set in every case.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NetExplorerTask implements Runnable {
    public final int depth;
    public final String path;
    public final long position;
    public final NetExplorerSession owner;
    public final long timeout;
    public final Thread worker;

    public NetExplorerTask(NetExplorerSession netExplorerSession, int i, long j, String str, long j2, Thread thread) {
        this.owner = netExplorerSession;
        this.depth = i;
        this.position = j;
        this.path = str;
        this.timeout = j2;
        this.worker = thread;
    }

    @Override
    public final void run() {
        NetExplorerSession session = this.owner;
        AtomicBoolean finished = session.finished;
        try {
            NetFileSystem fileSystem = session.fileSystem;
            NetExplorerCallback callback = new NetExplorerCallback(session, this.depth, this.position);
            StreamFetcher adapter = new StreamFetcher(callback);
            // The last argument is true only when timeout is negative.
            fileSystem.open(adapter, 0L, this.path, null, null, this.timeout < 0L);
        } catch (Exception e) {
            // mark the session failed and stop both threads
            session.failed.set(true);
            AppLog.errorFormat("NetExplorer", "OS_TH", StringUtils2.describe(e));
            session.owner.interrupt();
            this.worker.interrupt();
        } finally {
            // failed is set before finished on the same thread. A reader that sees finished can
            // therefore rely on failed being current.
            finished.set(true);
        }
    }
}
