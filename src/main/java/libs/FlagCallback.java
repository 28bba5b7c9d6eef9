package libs;

import com.fenbemex.ProgressListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows an install: when it reports that it is done, the flag keeps whether it succeeded, so
 * a failed install clears it.
 */
public final class FlagCallback extends ProgressListener implements Callback {
    public final AtomicBoolean flag;
    public final byte kind;

    public FlagCallback(AtomicBoolean flag, byte kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void onProgressDone(String message, boolean success) {
        flag.set(success);
    }

    /** Status 0 starts a file; 1 (done) or 2 (failed) keeps whether it succeeded. */
    @Override
    public void onResult(int code, String str, FileInfo info) {
        if (code != 0) {
            flag.set(code == 1);
        }
    }
}
