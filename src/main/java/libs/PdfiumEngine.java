package libs;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The PDF engine over the native Pdfium binding, the owner of the network scanners' results,
 * and a writer of binary tables: all of it is {@link ChunkWriter}, the fuller copy of this
 * class. This class adds the names its callers use.
 *
 * {@link #payload}, {@link #pdfium} and {@link #host} name what ChunkWriter holds in
 * {@link ChunkWriter#hashMap} (the Pdfium binding, or the scan dialog), and {@link #counter}
 * names {@link ChunkWriter#length} (the screen density for rendering); they are set when the
 * engine is made.
 */
public class PdfiumEngine extends ChunkWriter {

    /** Same as {@link ChunkWriter#lock}: calls into Pdfium are serialised on it. */
    public static final Object LOCK = ChunkWriter.lock;

    /** What the engine serves: the Pdfium binding, or the scan dialog. */
    public final Object payload;
    /** Same as {@link #payload}. */
    public final Object pdfium;
    /** Same as {@link #payload}. */
    public final Object host;
    /** The screen density pages are rendered at. */
    public final int counter;

    /** A PDF engine over Pdfium, rendering at the density of {@code context}'s screen. */
    public PdfiumEngine(Context context) {
        super(context);
        this.payload = this.pdfium = this.host = hashMap;
        this.counter = length;
    }

    /** The owner of the results a scan finds for {@code dialog}. */
    public PdfiumEngine(ScannerDialog dialog) {
        super(dialog);
        this.payload = this.pdfium = this.host = hashMap;
        this.counter = length;
    }

    /** An engine of kind {@code type} over {@code value}, with the count {@code length}. */
    public PdfiumEngine(byte type, int length, Object value) {
        super(type, length, value);
        this.payload = this.pdfium = this.host = hashMap;
        this.counter = length;
    }

    /** An engine for the item {@code id} of {@code owner} (kind 6, as for an item source). */
    public PdfiumEngine(Object owner, int id) {
        this((byte) 6, id, owner);
    }

    /** Same as {@link ChunkWriter#schedulePageRender}: shows {@code item} found by {@code scanner}. */
    public void addItem(ScannerThread scanner, MenuItem2 item, int index) {
        schedulePageRender(scanner, item, index);
    }

    /** Same as {@link #addItem}. */
    public void addResult(ScannerThread scanner, MenuItem2 item, int index) {
        addItem(scanner, item, index);
    }

    /** Same as {@link ChunkWriter#scheduleUpdate}: the scan of {@code scanner} has ended. */
    public void onScanFinished(ScannerThread scanner) {
        scheduleUpdate(scanner);
    }

    /** Same as {@link #onScanFinished}. */
    public void onTaskFinished(ScannerThread scanner) {
        onScanFinished(scanner);
    }

    /** Same as {@link ChunkWriter#loadPage}: loads page {@code pageIndex} of {@code document}. */
    public Long openPage(Object document, int pageIndex) {
        return loadPage((FileDescriptorHolder) document, pageIndex);
    }

    /** Same as {@link ChunkWriter#getMetaData}. */
    public DocumentMeta getMeta(FileDescriptorHolder document) { return getMetaData(document); }

    /** Same as {@link ChunkWriter#getPageTextBytes}. */
    public byte[] extractText(FileDescriptorHolder document, int pageIndex, android.graphics.RectF range) {
        return getPageTextBytes(document, pageIndex, range);
    }

    /** Same as {@link ChunkWriter#getPageText}. */
    public String getText(FileDescriptorHolder document, int pageIndex, int startIndex, int charCount) {
        return getPageText(document, pageIndex, startIndex, charCount);
    }

    /** Same as {@link ChunkWriter#openDocument}. */
    public FileDescriptorHolder open(Context context, android.net.Uri uri, String password, boolean isAES) throws Exception {
        return openDocument(context, uri, password, isAES);
    }

    /** Same as {@link ChunkWriter#closeDocument}. */
    public void close(FileDescriptorHolder document) { closeDocument(document); }

    /** Same as {@link ChunkWriter#renderPage(FileDescriptorHolder, Bitmap, int, int, int, int, int, boolean)}. */
    public void render(FileDescriptorHolder document, Bitmap bitmap, int pageIndex, int startX, int startY, int width,
                       int height, boolean annotations) {
        renderPage(document, bitmap, pageIndex, startX, startY, width, height, annotations);
    }

    /** Same as {@link ChunkWriter#renderPage(FileDescriptorHolder, Bitmap, int, int, int, int, int, boolean)}. */
    public void renderPage(Object document, Bitmap bitmap, int pageIndex, int startX, int startY, int width,
                           int height, boolean annotations) {
        renderPage((FileDescriptorHolder) document, bitmap, pageIndex, startX, startY, width, height, annotations);
    }
}
