package libs;

/**
 * Shows the thumbnails of an image page next to its zoomable image. The image view keeps one
 * while it shows a page whose file comes with numbered thumbnails ("<path>-t1", "-t2", ...).
 */
public interface ThumbnailHost {
}
