package libs;

/**
 * One thumbnail wanted for an item shown in a grid view, waiting in the thumbnail scheduler's
 * queue.
 */
public final class ThumbRequest {
    public final FileInfo item;
    public final GridItemView view;
    public final boolean thumbnailMode;
    public final boolean detailMode;
    public final boolean fromAttach;
    public final Dispatcher dispatcher;
    public final long category;

    public ThumbRequest(FileInfo item, GridItemView view, boolean thumbnailMode, boolean detailMode, boolean fromAttach, Dispatcher dispatcher, long category) {
        this.item = item;
        this.view = view;
        this.thumbnailMode = thumbnailMode;
        this.detailMode = detailMode;
        this.fromAttach = fromAttach;
        this.dispatcher = dispatcher;
        this.category = category;
    }
}
