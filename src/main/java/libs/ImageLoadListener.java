package libs;

/**
 * Told when an image view's image fails to load; the view's owner reports it.
 */
public interface ImageLoadListener {
    /** Reports that loading failed in the named stage. */
    void reportError(String stage, Throwable error);
}
