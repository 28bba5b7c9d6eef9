package libs;

import com.fenbemex.activities.SendAnywhereActivity;

/** Writes a transfer's state messages to the screen's log; after a failure the buttons work again. */
public final class SendAnywhereTaskListener implements TransferTask.Listener {
    public final SendAnywhereActivity activity;
    public final TransferTask task;

    public SendAnywhereTaskListener(SendAnywhereActivity activity, TransferTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onNotify(int state, String message) {
        SendAnywhereActivity.addLogEntry(activity, message);
        if (state == TransferTask.STATE_ERROR) {
            SendAnywhereActivity.getSendButton(activity).setEnabled(true);
            SendAnywhereActivity.getReceiveButton(activity).setEnabled(true);
        }
    }
}
