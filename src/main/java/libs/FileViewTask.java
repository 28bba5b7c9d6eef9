package libs;

import com.fenbemex.activities.BrowseActivity;

import java.util.LinkedHashSet;

/**
 * Opens a file the browse screen was started with (kind 0), after the grid has come up.
 */
public final class FileViewTask implements Runnable {
    public final BrowseActivity activity;
    public final LinkedHashSet<FileInfo> files;
    public final FileInfo entry;
    public final byte kind;

    public FileViewTask(BrowseActivity activity, LinkedHashSet<FileInfo> files, FileInfo entry, byte kind) {
        this.activity = activity;
        this.files = files;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        // On a worker thread, as the app's other open paths do: the open may wait on a prompt.
        new InterruptibleThread(new ItemListTask(activity, false, files, entry, false, false, false, false, false, 0)).start();
    }
}
