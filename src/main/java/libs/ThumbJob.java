package libs;

/**
 * One thumbnail waiting in a {@link WorkerLoop}'s queue: the view it is for, the file and the
 * size to draw it at, and how the loader may get it (from the disk cache only, without writing
 * it there, or even while the screen is paused).
 */
public final class ThumbJob {
    /** The view the thumbnail is for; null for a job that only fills the cache. */
    public final ThumbHost host;
    /** The path the file is shown under. */
    public final String path;
    public final FileInfo entry;
    /** Set when the plain icon is asked for: app files then get no frame drawn from them. */
    public final boolean plain;
    /** The cache key of the thumbnail: the view's key when it was queued. */
    public final long key;
    /** The file's type, which picks the decoder. */
    public final long type;
    /** A picture standing for the file (a cover, a server's preview), tried first; may be empty. */
    public final String thumbPath;
    /** Whether the bitmap is drawn through the rounded shader when it reaches the view. */
    public final boolean tag;
    /** Told when the thumbnail is ready; may be null. */
    public final LoadListener listener;
    /** Set to decode even while the current screen is paused. */
    public final boolean force;
    /** Set to keep the result out of the disk cache. */
    public final boolean noDiskCache;
    /** Set to take the thumbnail from the disk cache only, never decoding the file. */
    public final boolean cacheOnly;
    /** The size to draw the thumbnail at, from the view's scale and the file type. */
    public final int width;
    public final int height;

    public ThumbJob(ThumbHost host, String path, FileInfo entry, boolean plain, long key, long type,
                    String thumbPath, boolean tag, LoadListener listener, boolean force,
                    boolean noDiskCache, boolean cacheOnly) {
        this.host = host;
        this.path = path;
        this.entry = entry;
        this.plain = plain;
        this.key = key;
        this.type = type;
        this.thumbPath = thumbPath;
        this.tag = tag;
        this.listener = listener;
        this.force = force;
        this.noDiskCache = noDiskCache;
        this.cacheOnly = cacheOnly;
        int[] size = WorkerLoop.getThumbSize(host, type);
        this.width = size[0];
        this.height = size[1];
    }
}
