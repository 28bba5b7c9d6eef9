package libs;

/**
 * Told when an image that {@link ImageUtils#startLoad} loads is ready or has failed. It keeps the
 * loaded image as first and, while a load runs, the holder of the task loading it as second.
 */
public abstract class ImageLoadCallback extends ChunkBase {

    /**
     * Takes the loaded image.
     */
    public abstract void apply(BitmapHolder result);

    /** Same as {@link #apply(BitmapHolder)}. */
    public void onLoaded(BitmapHolder result) {
        apply(result);
    }

    /**
     * Told that the image could not be loaded.
     */
    public abstract void onError(Exception error);
}
