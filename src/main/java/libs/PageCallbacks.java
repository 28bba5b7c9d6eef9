package libs;

/**
 * Who the PDF viewer tells of its events: loading done, errors, page changes, rendering, taps and
 * long presses, and what handles a tap on a link.
 */
public final class PageCallbacks {
    public Object loadListener;
    public Object errorListener;
    public Object pageChangeListener;
    public Object renderListener;
    public Object tapListener;
    public Object longPressListener;
    public LinkHandler linkHandler;
}
