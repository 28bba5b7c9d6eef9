package libs;

import com.fenbemex.ProgressListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Follows an install: when it reports that it is done, the flag keeps whether it succeeded, so
 * a failed install clears it.
 */
public final class FlagCallback extends ProgressListener {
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
}
