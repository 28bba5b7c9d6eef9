package libs;

import com.fenbemex.activities.EBookReaderActivity;

/**
 * Runs on the e-book reader's UI thread once the password of an encrypted document was given
 * (kind 2): the document is opened again.
 */
public final class ReaderTask implements Runnable {
    public final EBookReaderActivity activity;
    public final byte kind;

    public ReaderTask(EBookReaderActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.activity.openIntent(this.activity.getIntent());
    }
}
