package libs;

/**
 * Indexes the images of a skin's "drawable" folder as a listing hands them over: each file goes
 * into {@link ColorResolver#drawableItems} under its name up to the first dot ("folder.9.png" is
 * "folder"), the key the skin's image lookups use.
 */
public final class PathSink implements EntryHandler {
    /** The folder being indexed. */
    public final java.lang.String root;
    public final byte kind;

    public PathSink(java.lang.String root, byte kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(FileInfo entry) {
        if (entry == null || entry.isDirectory()) {
            return;
        }
        java.lang.String name = entry.getFileName();
        int dot = name.indexOf('.');
        java.lang.String key = dot > 0 ? name.substring(0, dot) : name;
        DrawableItem item = new DrawableItem();
        item.label = entry.path;
        item.extra = entry;
        ColorResolver.drawableItems.put(key, item);
    }
}
