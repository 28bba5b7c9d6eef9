package libs;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A queued file operation (copy, move, delete, extract, compress, ...). The work itself, the
 * queue state (queued, running, paused, cancelled) and the counters are those of
 * {@link FileJob}, the fuller copy of this class; this class adds the names its callers use.
 *
 * Fields that FileJob holds under another name (taskId and id, actionType and type, options and
 * properties and props) are kept equal; the other fields below are the callers' own.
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

    /** Links (paths) of the entries the task works on: {@link FileJob#links}. */
    public final Set<String> paths = links;
    /** Entries the task works on: {@link FileJob#items}. */
    public final Set<FileInfo> files = items;
    /** Paths the task reached along the way. */
    public Set pathSet;

    /** Where the operation writes to: {@link FileJob#path}, set with it by the queue. */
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

    /** File system of the destination: {@link FileJob#archive}, set with it by the queue. */
    public ArchiveOptions handler;
    /** Arguments of the operation: {@link FileJob#options}, set with it by the queue. */
    public Properties properties;
    /** Arguments of the operation ("from", "to", ...): {@link FileJob#options}, set with it. */
    public Properties props = new Properties();
    /** The job the task runs for. */
    public Object task;
    /** The thread the task runs on; long steps stop when it is interrupted. */
    public Thread listener;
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
    /**
     * Number of entries the task works on, set as it gets them ({@link #addPaths}): a task that
     * waits with none is dropped from the queue (MultiModeHandler).
     */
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

    /** Whether the task's progress is shown when it starts. */
    public boolean hasProgress = true;
    /** Whether the task works through folders entry by entry. */
    public boolean recursive;
    /** Whether a copy over an existing file compares sizes and dates only. */
    public boolean quickCompare;
    /** Items modified after this time (ms) are skipped; 1000 or less for no limit. */
    public long cutoffTime;
    /** Extensions (lower case) the task is limited to, or null for all. */
    public Set<String> nameFilter;
    /** Name the user gave the next target, used once. */
    public String newName;
    /** Name entries take for the time of the operation, or null. */
    public String tempName;
    /** Numbers of a batch rename, made at its first item. */
    public AtomicInteger renameCounter;
    /** Numbers given when names collide in a batch rename, made at the first collision. */
    public AtomicInteger resolveCounter;
    /** Files renamed, by target path: lists of the entries that go there. */
    public final HashMap renameGroups = new HashMap();
    /** Recycle folders made for the task, by path. */
    public final HashMap folders = new HashMap();
    /** Open streams of the recycle folder's index, by target. */
    public final HashMap recycleStreams = new HashMap();
    /** What to do with an existing file (the user's answer), and whether for all files. */
    public int fileAction;
    /** Whether {@link #fileAction} holds for all files. */
    public boolean applyToAllFiles;
    /** What to do with an existing folder (the user's answer), and whether for all folders. */
    public int folderAction;
    /** Whether {@link #folderAction} holds for all folders. */
    public boolean applyToAllFolders;
    /** Whether the task waits for the user's answer. */
    private boolean awaitingAnswer;

    /** A task of the operation {@code owner} (a FileOperation) of the kind {@code type}. */
    public ArchiveSource(Object owner, int type) {
        super((FileOperation) owner, type);
        this.id = taskId;
        this.type = this.operationType = actionType;
    }

    /** Same as {@link FileJob#addItems(Set)}; {@link #size} then counts the task's entries. */
    public void addPaths(Set paths) {
        addItems(paths);
        size = items.size();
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

    /** Same as {@link #isDone()}. */
    public boolean isFinished() { return isDone(); }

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

    /**
     * Ends the task when what it waits for cannot come (a question that could not be asked): the
     * task is cancelled, which also ends its wait.
     */
    public void fail() {
        cancel();
    }

    /** Ends the task's hold on what it opened: {@link FileJob#closeOpenStreams()}. */
    public void release() {
        closeOpenStreams();
    }


    /** Whether the task works through folders entry by entry. */
    public boolean isRecursive() {
        return recursive;
    }

    /** Readies a task made outside the queue to run on this thread: {@link FileJob#reset()}. */
    public void prepare() {
        reset();
        counter = new AtomicInteger();
        errors = new AtomicInteger();
    }

    /** Marks the task as waiting for the user's answer; {@link #endWait()} ends it. */
    public void beginWait() {
        lock.lock();
        try {
            awaitingAnswer = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * On the task's worker: waits until the answer came (or the task was cancelled). On another
     * thread (the one the answer came on): ends the wait.
     */
    public void endWait() {
        lock.lock();
        try {
            if (Thread.currentThread() != worker) {
                awaitingAnswer = false;
                pauseCondition.signalAll();
                return;
            }
            while (awaitingAnswer && !cancelled) {
                pauseCondition.await(500L, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            cancel();
        } finally {
            lock.unlock();
        }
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
