package libs;

/**
 * Helpers of the PDF documents of the reader add-on, which are IoHelper instances holding the
 * viewer (a SliderView) in their context wrapper's cache.
 */
public final class PdfUtils {
    private PdfUtils() {
    }

    /** Closes the document the viewer of doc shows, if one is open. */
    public static void close(Object doc) {
        SliderView view = (SliderView) ((IoHelper) doc).contextWrapper.cache;
        if (view != null && view.pageProvider != null) {
            view.pageProvider.close();
        }
    }
}
