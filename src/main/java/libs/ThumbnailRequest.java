package libs;

/**
 * One thumbnail to load: the grid item that shows it, its file, and the dispatcher the preview
 * is loaded through.
 */
public final class ThumbnailRequest {
    public final GridItemView view;
    public final FileInfo file;
    public final Dispatcher target;

    public ThumbnailRequest(GridItemView view, FileInfo file, Dispatcher target) {
        this.view = view;
        this.file = file;
        this.target = target;
    }
}
