package libs;

import android.os.Handler;

/**
 * What hosts running file tasks: the window they report to, the handler their steps are posted
 * on, and the conflict dialog it shows now.
 */
public abstract class TaskHost {
    /** The window of the host; a finishing window takes no new tasks. */
    public Object window;
    /** The file-exists dialog shown now, or null. */
    public FileExistsDialog pendingDialog;
    public final Handler handler = AppContext.createHandler();

    /** The handler of the host's main thread. */
    public Handler handler() {
        return handler;
    }

    /** Same as {@link #handler()}. */
    public Handler getHandler() { return handler(); }

    /** Opens file in the viewer its type calls for. */
    public abstract void open(FileInfo file);
}
