package libs;

import android.app.AlertDialog;
import android.widget.Toast;

import com.fenbemex.activities.BaseActivity;

/**
 * Shows a shell script's output on the UI thread of the current activity. Kind 1 shows stdout
 * and stderr in a dialog; kind 2 (a script run in the background) shows stdout briefly.
 */
public final class ShellResultTask implements Runnable {

    public final byte kind;
    public final String stdout;
    public final String stderr;

    public ShellResultTask(byte kind, String stdout, String stderr) {
        this.kind = kind;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    @Override
    public final void run() {
        BaseActivity activity = AppContext.currentActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (kind == 1) {
            new AlertDialog.Builder(activity)
                    .setMessage(stdout + "\n\n" + stderr)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toaster.show(activity, stdout, Toast.LENGTH_LONG, false);
        }
    }
}
