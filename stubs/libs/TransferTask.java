package libs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

/**
 * A stand-in for the Send Anywhere SDK's transfer task. The SDK and its service are not part of
 * this build, so a started task reports at once, on the main thread, that it failed.
 */
public final class TransferTask {
    /** The task's state as it reports it. */
    public static final int STATE_ERROR = 2;

    /** Told of the task's state changes. */
    public interface Listener {
        void onNotify(int state, String message);
    }

    public final Activity activity;
    public final List<TransferFile> files;
    /** True to send the files, false to receive by key. */
    public final boolean send;
    public final String key;
    private Listener listener;

    public TransferTask(Activity activity, List<TransferFile> files, boolean send) {
        this.activity = activity;
        this.files = files;
        this.send = send;
        this.key = null;
    }

    public TransferTask(Activity activity, String key) {
        this.activity = activity;
        this.files = null;
        this.send = false;
        this.key = key;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports the failure: the transfer service is not available. */
    public void start() {
        final Listener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNotify(STATE_ERROR, "Send Anywhere is not available in this build");
            }
        });
    }
}
