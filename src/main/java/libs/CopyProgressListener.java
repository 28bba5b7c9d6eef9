/*
 * Relays progress callbacks for one source item to the FileOperation that owns it, which publishes
 * entries and reports progress. The constructor fixes all of the context: the task, a progress
 * snapshot, the source item, a base path, and the destination and final directories. The progress
 * and per-path callbacks first check the task's cancellation flag and call
 * CancelUtils.throwCancelled when it is set. onProgressPath maps each incoming path into the
 * destination, lets the handler resolve file paths and updates the counters, while onProgressDone
 * builds an entry under the final directory and publishes it.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class CopyProgressListener extends ProgressListener {

    public final FileInfo sourceItem;
    public final ArchiveSource task;
    public final ArchiveOptions finalDir;
    public final ArchiveOptions destinationDir;
    public final long lastProgress;
    public final String basePath;
    public final FileOperation handler;
    public final int flags;

    public CopyProgressListener(FileOperation handler, ArchiveSource task, long lastProgress,
                                FileInfo sourceItem, String basePath, ArchiveOptions destinationDir,
                                ArchiveOptions finalDir, int flags) {
        this.handler = handler;
        this.task = task;
        this.lastProgress = lastProgress;
        this.sourceItem = sourceItem;
        this.basePath = basePath;
        this.destinationDir = destinationDir;
        this.finalDir = finalDir;
        this.flags = flags;
    }

    @Override
    public final void onProgress(long done, long position) {
        ArchiveSource task = this.task;
        if (!task.isCancelled()) {
            long current = task.progress;
            // The task's progress is rewritten only while it still equals the snapshot taken at
            // construction. For example, with current 1000, position 150 and size 400, it becomes
            // 750.
            if (current == this.lastProgress) {
                task.progress = (position - this.sourceItem.size) + current;
            }
            this.handler.reportProgress(done, task, false);
            return;
        }
        // The task was cancelled
        CancelUtils.throwCancelled();
    }

    @Override
    public final void onProgressDone(String path, boolean isDirectory, long length, long totalBytes) {
        // The finished entry goes under finalDir, not destinationDir, and its size is the overall
        // byte total rather than length.
        FileInfo fi = FileInfo.create(path, "", this.finalDir, isDirectory);
        fi.size = totalBytes;

        FileOperation handler = this.handler;
        FileOperation.updateTaskState(this.flags, this.task, -1, true);

        fi.getView().writeTo(fi, length, false, false);

        // Publish
        handler.publish(fi);
    }

    @Override
    public final void onProgressFi(FileInfo fileInfo) {
        this.handler.publish(fileInfo);
    }

    @Override
    public final String onProgressPath(String path, boolean isDirectory, long length, long totalBytes) {

        ArchiveSource task = this.task;
        if (!task.isCancelled()) {
            // This assumes path starts with basePath. For example, basePath "/a" and path
            // "/a/b.txt" give "/b.txt", which is then mapped onto the source item's path.
            String relativePath = path.substring(this.basePath.length());
            String newPath = StringUtils2.mapPath(this.sourceItem.path, relativePath);

            FileInfo fi = FileInfo.create(newPath, "", this.destinationDir, isDirectory);
            fi.setSize(length);
            fi.size = totalBytes;

            FileOperation handler = this.handler;
            if (!isDirectory) {
                PathHolder pathHolder = new PathHolder();
                handler.resolvePath(fi, path, task, pathHolder);
                path = pathHolder.path;
                // An empty resolved path is returned at once, so the counter and progress update
                // below are skipped for that file.
                if (StringUtils2.isEmpty(path)) {
                    return path;
                }
            }
            FileOperation.incrementCounter(task, isDirectory);
            handler.updateProgress(task, fi.path, path);
            return path;
        }
        // The task was cancelled
        CancelUtils.throwCancelled();
        // This return satisfies the compiler. Null reaches the caller only if throwCancelled
        // returns normally.
        return null;
    }
}
