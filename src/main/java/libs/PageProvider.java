package libs;

/**
 * The document the PDF viewer shows: the engine it was opened with and its handle; page sizes are
 * asked of the engine.
 */
public final class PageProvider {
    public final PdfiumEngine engine;
    public final FileDescriptorHolder handle;

    public PageProvider(PdfiumEngine engine, FileDescriptorHolder handle) {
        this.engine = engine;
        this.handle = handle;
    }

    /** The size of the page in points, 0 by 0 when the engine gives none. */
    public SizeF getPageSize(int page) {
        int[] size = engine.getPageSize(handle, page);
        if (size == null || size.length < 2) {
            return new SizeF(0.0F, 0.0F);
        }
        return new SizeF(size[0], size[1]);
    }

    /** Closes the document in the engine. */
    public void close() {
        engine.closeDocument(handle);
    }
}
