package libs;

/**
 * A documents provider cursor kept for reuse: a folder's children or a search's results. loaded
 * turns true once the rows are all in; until then the cursor is not handed out again.
 */
public final class CachedCursor {
    public final DocCursor cursor;
    public volatile boolean loaded;

    public CachedCursor(DocCursor cursor) {
        this.cursor = cursor;
    }
}
