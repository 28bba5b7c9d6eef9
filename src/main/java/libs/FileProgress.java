package libs;

/**
 * How far a background walk over an archive has come, read by the screen that waits for it: the
 * {@link ProgressState} a {@link TaskProgressListener} keeps up to date, with the result (the
 * position reached, once more than none) and an error message ("NEED_PASSWORD" when the archive
 * asks for one). finished is set last, on every path.
 */
public final class FileProgress extends ProgressState {
    public volatile long result;
    public volatile String message;
}
