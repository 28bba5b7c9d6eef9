package libs;

import android.view.View;
import com.fenbemex.activities.SendAnywhereActivity;

/** The Receive button: starts receiving the files of the key typed in; an empty key is refused. */
public final class SendAnywhereReceiveListener implements View.OnClickListener {
    public final SendAnywhereActivity activity;

    public SendAnywhereReceiveListener(SendAnywhereActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String key = SendAnywhereActivity.getKeyInput(activity).getText().toString().trim();
        if (key.length() == 0) {
            Toaster.show(StringResourceIds.enter_key);
            return;
        }
        SendAnywhereActivity.getReceiveButton(activity).setEnabled(false);
        SendAnywhereActivity.addLogEntry(activity, "...");
        TransferTask task = new TransferTask(activity, key);
        task.setListener(new SendAnywhereTaskListener(activity, task));
        task.start();
    }
}
