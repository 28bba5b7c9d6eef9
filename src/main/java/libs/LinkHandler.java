package libs;

import android.view.View;

/**
 * Handles a tap on a link of a PDF page shown in {@link #view}; the kind the caller gives tells
 * the viewer's link handler (1) from others.
 */
public final class LinkHandler {
    public final byte kind;
    /** The view the links are followed in. */
    public View view;

    public LinkHandler(byte kind, boolean flag) {
        this.kind = kind;
    }
}
