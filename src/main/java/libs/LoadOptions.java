package libs;

import android.net.Uri;

/**
 * How the PDF viewer opens a document: where it is, its password, the page to start at, how the
 * view scrolls and looks, and who is told of loading, errors, page changes, rendering and taps.
 */
public final class LoadOptions {
    /** The document. */
    public final Uri uri;
    /** The same as {@link #uri}: where the engine opens the document from. */
    public final Uri location;
    /** The password, null for none. */
    public String password;
    /** Whether the document is opened as an AES-encrypted file. */
    public boolean options;
    /** The engine that opens and renders the document. */
    public PdfiumEngine engine;
    /** The page shown first. */
    public int page;
    public boolean smoothScroll;
    public boolean interactive;
    public boolean nightMode;
    /** The Gravity of the pages in the view. */
    public int gravity;
    /** The scroll thumb shown beside the pages. */
    public ScrollThumbView thumbView;
    /** Told of the document's events. */
    public Object pageChangeListener, loadListener, errorListener, renderListener, tapListener, longPressListener;

    public LoadOptions(Uri uri) {
        this.uri = uri;
        this.location = uri;
    }
}
