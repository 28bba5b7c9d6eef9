package libs;

/**
 * Told when the thumbnail of a view has been loaded.
 */
public interface LoadListener {
    void onLoaded(ThumbHost host);
}
