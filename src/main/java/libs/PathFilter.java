package libs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Background thread that adds new or changed files to the media store. Entries queue up through
 * update while it runs; a folder queued with recursive set has its whole tree added. The paths it
 * is about to add are kept, so a media remover running at the same time leaves them alone.
 */
public final class PathFilter extends InterruptibleThread {
    /** The paths queued or being added by the running scanner; guarded by itself. */
    public static final HashSet<String> pending = new HashSet<>();

    /** Entries still to add, each with whether its tree is added too; guarded by queue. */
    public final ArrayList<Object[]> queue = new ArrayList<>();
    public volatile boolean running = true;
    /** Whether a progress notification was shown for this scan, to be cleared at its end. */
    public volatile boolean notifyEnabled;

    /**
     * The thread starts at once with the first entry.
     */
    public PathFilter(FileInfo info, boolean recursive) {
        update(info, recursive);
        start();
    }

    /**
     * True when the path can be read by the app: it exists and is readable.
     */
    public static boolean isAccessible(String path) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canRead();
    }

    /**
     * True while the running scanner is about to add the path, so it must not be removed.
     */
    public static boolean shouldKeep(String path) {
        synchronized (pending) {
            return path != null && pending.contains(path);
        }
    }

    /**
     * Queues one more entry for the running scan.
     */
    public final void update(FileInfo info, boolean recursive) {
        if (info == null) {
            return;
        }
        synchronized (queue) {
            if (!running) {
                return;
            }
            synchronized (pending) {
                pending.add(info.path);
            }
            queue.add(new Object[]{info, recursive});
        }
    }

    @Override
    public final void interrupt() {
        running = false;
        super.interrupt();
    }

    @Override
    public final void run() {
        try {
            while (!isInterrupted()) {
                Object[] next;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        break;
                    }
                    next = queue.remove(0);
                }
                FileInfo info = (FileInfo) next[0];
                try {
                    scan(info, (Boolean) next[1]);
                } catch (Throwable e) {
                    AppLog.errorFormat("PathFilter", "SCAN", StringUtils2.errorMessage(e));
                } finally {
                    synchronized (pending) {
                        pending.remove(info.path);
                    }
                }
            }
        } finally {
            synchronized (queue) {
                running = false;
                synchronized (pending) {
                    for (Object[] left : queue) {
                        pending.remove(((FileInfo) left[0]).path);
                    }
                }
                queue.clear();
            }
            if (notifyEnabled) {
                NotificationHelper.cancel(86241375);
            }
        }
        AppLog.debugTagged("PathFilter", "Adding media finished.");
    }

    /**
     * Adds the entry, and with recursive set every entry beneath it.
     */
    public final void scan(FileInfo info, boolean recursive) {
        if (isInterrupted()) {
            return;
        }
        MediaHelper.insertMediaUri(info);
        if (recursive && info.isDirectory()) {
            for (Object child : info.listChildren()) {
                if (child instanceof FileInfo) {
                    scan((FileInfo) child, true);
                }
            }
        }
    }
}
