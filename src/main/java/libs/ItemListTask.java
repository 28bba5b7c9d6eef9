package libs;

import android.app.Activity;

import java.util.Set;

/**
 * Opens a file (with the selection it belongs to) on a worker thread, as FileFormatUtils.openFile
 * does, always asking the default-app check and without a progress callback.
 */
public final class ItemListTask implements Runnable {
    public final Activity activity;
    public final boolean finish;
    public final Set selection;
    public final FileInfo file;
    public final boolean skipDefault;
    public final boolean extract;
    public final boolean useServer;
    public final boolean modify;
    public final boolean limitPerms;
    public final int eventId;

    public ItemListTask(Activity activity, boolean finish, Set selection, FileInfo file, boolean skipDefault, boolean extract,
            boolean useServer, boolean modify, boolean limitPerms, int eventId) {
        this.activity = activity;
        this.finish = finish;
        this.selection = selection;
        this.file = file;
        this.skipDefault = skipDefault;
        this.extract = extract;
        this.useServer = useServer;
        this.modify = modify;
        this.limitPerms = limitPerms;
        this.eventId = eventId;
    }

    @Override
    public final void run() {
        FileFormatUtils.openFile(this.activity, this.finish, this.selection, this.file, this.skipDefault, this.extract,
                this.useServer, this.modify, this.limitPerms, true, null, this.eventId);
    }
}
