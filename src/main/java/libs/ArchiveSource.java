package libs;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A queued file operation (copy, move, delete, extract, compress, ...). The work itself, the
 * queue state (queued, running, paused, cancelled) and the counters are those of
 * {@link FileJob}, the fuller copy of this class; this class adds the names its callers use.
 *
 * Fields that FileJob holds under another name (taskId and id, actionType and type) are kept
 * equal; the other fields below are the callers' own.
 */
public class ArchiveSource extends FileJob {

    /** Number of the task, shown as "#id": {@link FileJob#taskId}. */
    public final int id;
    /** Kind of operation: {@link FileJob#actionType}. */
    public int type;
    /** Number of the task this one was split from, or 0. */
    public int parentId;
    /** Kind of operation as the queue reports it. */
    public int operationType;
    /** How the operation treats what it meets (conflict mode, traversal). */
    public int mode;
    /** Run state as the task list shows it. */
    public int state;
    /** Priority the user gave the task. */
    public int priority;
    /** Id of the process that started the task. */
    public long pid;
    /** Id of the process that owns the task, as a string. */
    public String ownerPid;

    /** Links (paths) of the entries the task works on: {@link FileJob#links}. */
    public final Set<String> paths = links;
    /** Entries the task works on: {@link FileJob#items}. */
    public final Set<FileInfo> files = items;
    /** Paths the task reached along the way. */
    public Set pathSet;

    /** Where the operation writes to. */
    public String destination;
    /** Destination directory of an extraction. */
    public String destDir;
    /** Path of the file the task writes. */
    public String outputPath;
    /** Root of the entries being worked on. */
    public String rootPath;
    /** Entry being worked on, below {@link #rootPath}. */
    public String childPath;
    /** Entry being worked on now. */
    public String currentPath;
    /** File system key of the source, or null. */
    public String sourceKey;
    /** File system key of the destination, or null. */
    public String destKey;
    /** Password of the archive or connection. */
    public String password;
    /** Text the user typed in the task's dialog. */
    public String inputText;
    /** Status shown after the progress. */
    public String statusText;
    /** Message for the progress dialog. */
    public String message;

    /** File system of the destination. */
    public ArchiveOptions handler;
    /** Options of the operation. */
    public Properties properties;
    /** Arguments of the operation ("from", "to", ...). */
    public Properties props = new Properties();
    /** The job the task runs for. */
    public Object task;
    /** Reports progress of long steps. */
    public Object listener;
    /** Loads entries for the task. */
    public Object loader;
    /** Codec the task reads its source with. */
    public Object codec;
    /** Archive format the task writes. */
    public Object format;
    /** Source the task reads. */
    public Object source;
    /** State of the path walk. */
    public Object pathState;
    /** Notification that shows the task. */
    public Object notification;

    /** Bytes to do in all. */
    public long total;
    /** Bytes done. */
    public long done;
    /** Bytes moved in the current step. */
    public long transferred;
    /** Bytes of the current file done. */
    public long progress;
    /** Entries counted. */
    public int count;
    /** Size of the source. */
    public long size;
    /** Sum of the sizes counted. */
    public long totalSize;
    /** Volume size limit, 0 for none. */
    public long limit;
    /** When the notification was last updated (ms). */
    public long lastUpdate;

    /** Whether the task can be paused. */
    public boolean pausable = true;
    /** Whether the task is paused. */
    public volatile boolean paused;
    /** Whether the task shows no toast or dialog. */
    public boolean silent;
    /** Whether the task's row is expanded in the list. */
    public boolean expanded;
    /** Whether the source is on this device. */
    public boolean isLocal;
    /** Whether the source is remote. */
    public boolean isRemote;
    /** Whether the counters start again at the next progress report. */
    public boolean needsReset;
    /** Whether progress is shown per second. */
    public boolean perSecond;

    /** A task of the operation {@code owner} (a FileOperation) of the kind {@code type}. */
    public ArchiveSource(Object owner, int type) {
        super((FileOperation) owner, type);
        this.id = taskId;
        this.type = actionType;
    }

    /** Same as {@link FileJob#addItems(Set)}. */
    public void addPaths(Set paths) {
        addItems(paths);
    }

    /** Takes over the entries of another task. */
    public void addEntries(Map entries) {
        this.entries.putAll(entries);
    }

    /** Whether the task has started running. */
    public boolean isStarted() {
        return started;
    }

    /** Whether the task has ended. */
    public boolean isDone() {
        return finished;
    }

    /** Whether the task was cancelled. */
    public boolean isCancelled() {
        return cancelled;
    }

    /** Whether the task was cancelled or has ended. */
    public boolean isStopped() {
        return cancelled || finished;
    }

    /** Same as {@link FileJob#awaitResume()}. */
    public void waitForResume() {
        awaitResume();
    }

    /** Marks the notification for an update at the next progress report. */
    public void refresh() {
        lastUpdate = 0L;
    }

    /** Ends the task's hold on what it opened: {@link FileJob#closeOpenStreams()}. */
    public void release() {
        closeOpenStreams();
    }

    /**
     * Takes the sizes {@code tracker} counted so far into {@code target}, as
     * {@link FileJob#updateSizes} does for its counters: entries (files and folders) and bytes,
     * the current size being bytes when {@link #updatesTargets} is set. {@code last} marks the
     * final update.
     */
    public void updateSizes(CountTracker tracker, ArchiveSource target, boolean last) {
        android.graphics.Point counts = tracker.counts;
        long entries = counts.x + counts.y;
        target.sizeNow = entries;
        target.count = (int) entries;
        long bytes = target.sizeTotal = target.totalSize = tracker.total;
        target.sizeCurrent = !target.updatesTargets ? entries : bytes;
        if (last) {
            target.total = target.sizeCurrent;
        }
        target.refresh();
    }
}
