package libs;

import android.util.SparseBooleanArray;

/**
 * An open PDF document as the page view sees it: its renderer, which of its pages were opened,
 * and the order in which the view shows them.
 */
public final class PageSource {
    /** Guards the renderer, which opens one page at a time. */
    public static final Object LOCK = PdfiumEngine.LOCK;

    public final PdfiumEngine renderer;
    public final Object document;
    public final int pageCount;
    /** The document page shown at each view position; null shows them in document order. */
    public final int[] pageOrder;
    /** Pages opened so far: true when the page opened, false when it failed to. */
    public final SparseBooleanArray openedPages = new SparseBooleanArray();

    public PageSource(PdfiumEngine renderer, Object document, int pageCount, int[] pageOrder) {
        this.renderer = renderer;
        this.document = document;
        this.pageCount = pageCount;
        this.pageOrder = pageOrder;
    }

    /**
     * The document page shown at the view position, or -1 for a position outside the document.
     */
    public int toDocumentPage(int viewPage) {
        int documentPage = viewPage;
        if (pageOrder != null) {
            if (viewPage < 0 || viewPage >= pageOrder.length) {
                return -1;
            }
            documentPage = pageOrder[viewPage];
        }
        if (documentPage < 0 || documentPage >= pageCount) {
            return -1;
        }
        return documentPage;
    }
}
