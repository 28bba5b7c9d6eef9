/*
 * Click handler for a ProgressDialog's controls. It looks up the task with the dialog's taskId in
 * the OperationQueue held by AppImpl.muHandler. Mode 0 opens that task and any other mode cancels
 * it.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;

public final class TaskClickListener implements View.OnClickListener {
    public final byte mode;
    public final ProgressDialog holder;

    /**
     * The argument order (dialog, mode) differs from the field order. Any mode other than 0
     * selects cancel.
     */
    public TaskClickListener(ProgressDialog dialog, byte b) {
        this.mode = b;
        this.holder = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FileJob findTask;
                // The view stays disabled during the lookup and action, then both branches enable
                // it again.
                view.setEnabled(false);
                Call call = AppImpl.muHandler;
                int i = holder.taskId;
                // findTask returns null when no queued task has this id.
                findTask = ((OperationQueue) call.host).findTask(i);
                if (findTask != null) {
                    AppImpl.muHandler.open(findTask);
                } else {
                    Logger3.warnFormat("OL", "OD-SPBL", "Task null!!");
                }
                view.setEnabled(true);
                break;
            }
            // A missing task is ignored here without logging, unlike mode 0, which warns.
            default: {
                view.setEnabled(false);
                Call call = AppImpl.muHandler;
                int i = holder.taskId;
                FileJob findTask = ((OperationQueue) call.host).findTask(i);
                if (findTask != null) {
                    findTask.cancel();
                }
                view.setEnabled(true);
                break;
            }
        }
    }
}
