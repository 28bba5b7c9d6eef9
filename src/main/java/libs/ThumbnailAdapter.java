package libs;

/**
 * The thumbnails of an image page, shown in its {@link ImagePage#thumbnails} strip beside the
 * zoomable image.
 */
public final class ThumbnailAdapter implements ThumbnailHost {
    public final ImagePage page;

    public ThumbnailAdapter(ImagePage page) {
        this.page = page;
    }
}
