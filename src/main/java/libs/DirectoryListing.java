package libs;

/**
 * One listing of a remote directory: who asks, where the rows go and what stops it. The client
 * and thread say whose listing it is and whether it was cancelled; the cache and index give the
 * buffers to parse with; the parent path, share, hop counter and link target resolve links; the
 * callback picks the row that ends the listing, which goes into {@code results[0]}.
 */
public final class DirectoryListing {

    public SmbClient client;
    public Thread thread;
    public ParseBuffers cache;
    public int index;
    public java.lang.String parentPath;
    public FileSession fileSession;
    public int[] hops;
    public java.lang.String linkTarget;
    public RowFilter callback;
    public Object[][] results;

    /** A listing with every field given, in the order they are declared. */
    public DirectoryListing(SmbClient client, Thread thread, ParseBuffers cache, int index, java.lang.String parentPath, FileSession fileSession, int[] hops, java.lang.String linkTarget, RowFilter callback, Object[][] results) {
        this.client = client;
        this.thread = thread;
        this.cache = cache;
        this.index = index;
        this.parentPath = parentPath;
        this.fileSession = fileSession;
        this.hops = hops;
        this.linkTarget = linkTarget;
        this.callback = callback;
        this.results = results;
    }
}
