package libs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of a paged document: its pages one under the other, {@link #spacing} pixels apart,
 * moved by a pan offset. {@link PageChangeTask} moves it from page to page.
 */
public class PageView extends View {
    /** Set when the view lets go of its document; page changes then stop. */
    public final CancelSignal cancelSignal = new CancelSignal();
    /** The document shown, null before one is loaded. */
    public java.lang.Object document;
    /** The size of each page. */
    public final PageSizes pageSizes = new PageSizes();
    /** The page shown, and the page last asked for. */
    public int currentPage;
    public int pendingPage;
    /** The bounds of the page last moved to, in document coordinates. */
    public RectF pageRect = new RectF();
    /** The space between pages, in pixels. */
    public int spacing;
    /** The offset the document is drawn at. */
    public float panX;
    public float panY;

    public PageView(Context context) {
        super(context);
    }

    /** Makes page the current page, redrawing the view when redraw is set. */
    public void setCurrentPage(int page, boolean redraw) {
        currentPage = page;
        if (redraw) {
            invalidate();
        }
    }

    /** The bounds of page (whose size is size) in document coordinates: below every earlier page. */
    public RectF pageBounds(int page, PageMetrics size) {
        float top = 0.0f;
        for (int i = 0; i < page; i++) {
            top += pageSizes.getSize(i).height + spacing;
        }
        return new RectF(0.0f, top, size.width, top + size.height);
    }

    /** The bounds rounded out to whole pixels; empty while no document is shown. */
    public Rect visibleRect(java.lang.Object document, RectF bounds) {
        Rect rect = new Rect();
        if (document != null) {
            bounds.roundOut(rect);
        }
        return rect;
    }

    /** Moves the document to the offset, redrawing the view when redraw is set. */
    public void panTo(float x, float y, boolean redraw) {
        panX = x;
        panY = y;
        if (redraw) {
            invalidate();
        }
    }

    /** The cancelled flag the view's page changes check. */
    public static final class CancelSignal {
        public volatile boolean cancelled;
    }

    /** The sizes of the document's pages, in page order. */
    public static final class PageSizes {
        public final List<PageMetrics> sizes = new ArrayList<>();

        /** The size of page, or an empty size for a page the document lacks. */
        public PageMetrics getSize(int page) {
            return page >= 0 && page < sizes.size() ? sizes.get(page) : new PageMetrics(0.0f, 0.0f);
        }
    }
}
