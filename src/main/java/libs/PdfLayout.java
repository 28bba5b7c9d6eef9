package libs;

import com.fenbemex.libs.pdf.Pdfium;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF document opened for the page view: its pages and their sizes in points, read once when
 * it is opened, and those sizes fitted to the view's width by {@link #recalculate}, with the
 * space between pages. {@link #provider} and {@link #source} are what the view reads the
 * document and renders its pages through.
 */
public final class PdfLayout {
    public final PdfiumEngine engine;
    public final FileDescriptorHolder document;
    public final int pageCount;
    /** The size of each page in points. */
    public final List<SizeF> pageSizes = new ArrayList<>();
    /** The size of each page fitted to the view's width, set by {@link #recalculate}. */
    public final List<SizeF> fittedSizes = new ArrayList<>();
    /** The space between pages, in pixels, and whether it follows the pages' size. */
    public final int spacingPx;
    public final boolean autoSpacing;
    /** The height of all fitted pages with the space between them. */
    public float documentLength;
    public final PageProvider provider;
    public final PageSource source;

    /** Reads the document's pages from the engine and fits them to the view's size. */
    public PdfLayout(PdfiumEngine engine, FileDescriptorHolder document, int[] viewSize, int spacingPx, boolean autoSpacing) {
        this.engine = engine;
        this.document = document;
        this.spacingPx = spacingPx;
        this.autoSpacing = autoSpacing;
        synchronized (PdfiumEngine.LOCK) {
            this.pageCount = ((Pdfium) engine.pdfium).getPageCount(document.offset);
        }
        this.provider = new PageProvider(engine, document);
        for (int page = 0; page < pageCount; page++) {
            pageSizes.add(provider.getPageSize(page));
        }
        this.source = new PageSource(engine, document, pageCount, null);
        recalculate(viewSize);
    }

    /**
     * Fits every page to the width of the view (width, height): each keeps its aspect. With
     * auto spacing the space after a page is the part of the view's height the page leaves free.
     */
    public void recalculate(int[] viewSize) {
        fittedSizes.clear();
        float length = 0.0F;
        for (int page = 0; page < pageCount; page++) {
            SizeF size = pageSizes.get(page);
            float width = viewSize[0];
            float height = size.width <= 0.0F ? 0.0F : width * size.height / size.width;
            fittedSizes.add(new SizeF(width, height));
            length += height;
            if (page < pageCount - 1) {
                length += autoSpacing ? Math.max(spacingPx, viewSize[1] - height) : spacingPx;
            }
        }
        documentLength = length;
    }
}
