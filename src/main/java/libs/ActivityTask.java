/*
 * Opens the first of a set of files from an activity in two runs: with mode 0 the task posts a
 * copy of itself with mode 1 onto AppContext's handler, and the mode 1 run picks the route. A
 * silent run, or one on a directory, hands the whole set to the shared DialogHost, as does an mp3
 * on a path StorageRegistry supports whose file system is neither Encfs, Gocrypt nor virtual.
 * Every other file goes through DialogHolder.execute with a FileActionTask of kind 13.
 */
package libs;

import android.app.Activity;

import java.util.HashSet;

public final class ActivityTask implements Runnable {

    /**
     * 0 reposts the task through the handler; any other value runs the open logic.
     */
    public final byte mode;
    public final Activity activity;
    public final HashSet items;
    public final boolean silent;
    public final Action4 callback;

    public ActivityTask(
            Activity activity,
            HashSet items,
            boolean silent,
            Action4 cb,
            byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.silent = silent;
        this.callback = cb;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AppContext.handler().post(new ActivityTask(this.activity, this.items, this.silent, this.callback, (byte) 1));
                break;

            default:
                // The DialogHost is created on first use and kept for later tasks.
                if (DialogHost.instance == null) {
                    DialogHost.instance = new DialogHost((byte) 9);
                }

                // Only the first element the iterator yields is checked; an empty set throws
                // NoSuchElementException here.
                FileInfo fi = (FileInfo) this.items.iterator().next();

                Activity activity = this.activity;
                boolean silent = this.silent;
                Action4 cb = this.callback;

                if (!silent && !fi.directory) {
                    if (StorageRegistry.isSupported(fi.path) && "mp3".equalsIgnoreCase(fi.extension)) {

                        if (fi.getFileSystem() instanceof EncfsFileSystem
                                || fi.getFileSystem() instanceof GocryptFsExplorer
                                || fi.getFileSystem().isVirtual()) {

                            DialogHolder.execute(activity, true, true, new FileActionTask(fi, activity, cb, (byte) 13));
                        } else {
                            DialogHost.instance.open(activity, silent, this.items, cb);
                        }
                    } else {
                        DialogHolder.execute(activity, true, true, new FileActionTask(fi, activity, cb, (byte) 13));
                    }
                } else {
                    DialogHost.instance.open(activity, silent, this.items, cb);
                }
                break;
        }
    }
}
