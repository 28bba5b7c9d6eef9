/*
 * Relays progress callbacks from a file copy or extract to its owning operation. Existence
 * conflicts are settled by the owner and the choice is kept, path updates count files or
 * directories and record the current path, and each finished path is resolved through the resolver
 * and added to the owner's results. A cancelled options object diverts path and progress callbacks
 * to the cancel handler.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class FileOperationListener extends ProgressListener {
    public final FileOperation owner;
    public final FileInfo source;
    public final ArchiveSource options;
    public final ArchiveOptions resolver;
    public final int flags;
    /**
     * Last answer from onFileExists, passed to applyAll when the item finishes, so a conflict
     * callback must come before onProgressDone for it to apply.
     */
    public int existsChoice;
    public FileInfo result;

    public FileOperationListener(FileOperation owner, FileInfo source, ArchiveSource options, ArchiveOptions resolver, int flags) {
        this.owner = owner;
        this.source = source;
        this.options = options;
        this.resolver = resolver;
        this.flags = flags;
    }

    @Override
    public final int onFileExists(FileInfo file, String name, PathHolder holder) {
        FileInfo currentSource = this.source;
        ArchiveSource currentOptions = this.options;
        this.existsChoice = this.owner.handleExists(currentSource, name, currentOptions, holder);
        return this.existsChoice;
    }

    @Override
    public final void onProgressPath(String path, boolean isDirectory) {
        // The counter is incremented before the cancel check, so a cancelled item is still
        // counted.
        FileOperation.incrementCounter(this.options, isDirectory);
        if (!this.options.isCancelled()) {
            this.options.currentPath = path;
            this.owner.updatePath(this.options, path, this.options.pathState);
            return;
        }
        CancelHandler.onCancelled();
    }

    @Override
    public final void onProgress(long done, long total) {
        if (!this.options.isCancelled()) {
            this.owner.reportProgress(done, this.options, false);
        } else {
            CancelHandler.onCancelled();
        }

    }

    @Override
    public final void onProgressDone(String path, boolean isDirectory) {
        // The resolved result is kept on the listener as well as handed to the owner.
        this.result = this.resolver.resolveContext(path);
        FileOperation.applyAll(this.flags, this.options, this.existsChoice, true);
        this.owner.addResult(this.result);
    }
}
