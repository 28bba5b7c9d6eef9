package libs;

import android.view.View;

import com.fenbemex.activities.EBookReaderActivity;

/**
 * The cancel (kind 0) and close (kind 1) buttons of the e-book reader's password dialog: without
 * the key the document cannot be opened, so either one leaves the reader.
 */
public final class ReaderDialogListener implements View.OnClickListener {
    public final EBookReaderActivity activity;
    public final byte kind;

    public ReaderDialogListener(EBookReaderActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
