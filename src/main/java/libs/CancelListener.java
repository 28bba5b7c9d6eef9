package libs;

import android.content.DialogInterface;
import android.os.CancellationSignal;

/**
 * Reacts to a cancel: a media source's reading is stopped (its stream closed and its reading
 * thread interrupted); a cancelled dialog is dismissed.
 */
public final class CancelListener implements CancellationSignal.OnCancelListener, DialogInterface.OnCancelListener {
    public final StreamMediaSource source;

    public CancelListener(StreamMediaSource source) {
        this.source = source;
    }

    public CancelListener() {
        this(null);
    }

    @Override
    public void onCancel() {
        if (source == null) return;
        source.close();
        if (source.thread != null) source.thread.interrupt();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
