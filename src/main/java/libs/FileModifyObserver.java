/*
 * Watches a path for modify events and passes each one that names the watcher's file to its
 * callback. Events naming any other entry are ignored.
 */
package libs;

import android.os.FileObserver;

public final class FileModifyObserver extends FileObserver {
    public final FileWatcher watcher;

    public FileModifyObserver(final FileWatcher watcher, final String s) {
        // 2 is FileObserver.MODIFY
        super(s, 2);
        this.watcher = watcher;
    }

    @Override
    public final void onEvent(final int n, final String s) {
        if ((n & 0x2) != 0x0 && this.watcher.file.getName().equals(s)) {
            this.watcher.callback.onChanged();
        }
    }
}
