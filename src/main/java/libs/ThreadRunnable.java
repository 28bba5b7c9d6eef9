package libs;

import android.app.NotificationManager;
import android.content.Context;

import com.fenbemex.AppImpl;

/**
 * Steps for the dialog of a running file operation, by kind: 0 (open the operation's dialog) and
 * 1 (the "no space" question) clear the notification that brought the user here and show the
 * operation's dialog again; 3 runs after the dialog was closed because the screen went away,
 * while the operation goes on in the background.
 */
public final class ThreadRunnable implements Runnable {
    public final byte kind;
    public final int threadId;

    public ThreadRunnable(byte kind, int threadId) {
        this.kind = kind;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        NotificationManager manager = (NotificationManager) AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE);
        DialogHost host = AppImpl.taskManager.dialogHost;
        if (kind == 3) {
            AppLog.debugTagged("OL", "Operation " + threadId + " goes on in the background");
            return;
        }
        if (threadId >= 0 && manager != null) {
            manager.cancel(threadId);
        }
        if (host.currentDialog instanceof OperationDialog) {
            OperationDialog dialog = (OperationDialog) host.currentDialog;
            if (dialog.dialogId == threadId && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
