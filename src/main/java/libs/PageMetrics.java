package libs;

/**
 * The size of one page of a {@link PageView}, in pixels, already fitted to the view.
 */
public final class PageMetrics {
    public final float width;
    public final float height;

    public PageMetrics(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
