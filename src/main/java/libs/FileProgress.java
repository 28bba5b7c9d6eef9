package libs;

/**
 * How far a background walk over an archive has come, read by the screen that waits for it: the
 * bytes done and in all, the result (the bytes done, once more than none) and an error message
 * ("NEED_PASSWORD" when the archive asks for one). finished is set last, on every path.
 */
public final class FileProgress {
    public volatile long position;
    public volatile long total;
    public volatile long result;
    public volatile String message;
    public volatile boolean finished;
}
