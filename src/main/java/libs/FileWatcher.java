package libs;

import java.io.File;

/**
 * Watches one file and tells its listener each time the file is modified. The watch is kept on
 * the file's folder, as a file that is replaced loses a watch of its own.
 */
public final class FileWatcher {

    /** Told of each change. */
    public interface Listener {
        void onChanged();
    }

    /** The file watched. */
    public final File file;

    /** Told when the file changes. */
    public final Listener callback;

    private final FileModifyObserver observer;

    public FileWatcher(File file, Listener callback) {
        this.file = file;
        this.callback = callback;
        File parent = file.getAbsoluteFile().getParentFile();
        this.observer = new FileModifyObserver(this, parent == null ? file.getAbsolutePath() : parent.getAbsolutePath());
    }

    /** Starts watching. */
    public void start() {
        observer.startWatching();
    }

    /** Stops watching. */
    public void stop() {
        observer.stopWatching();
    }
}
