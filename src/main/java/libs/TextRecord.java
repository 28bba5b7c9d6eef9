/*
 * Wraps a PDF dictionary with a kind byte and reads string and integer entries from it.
 * getPdfObject returns the wrapped dictionary whatever the kind. Only kind 0 builds its text form
 * from Title, the summary entry and PageStart, while the no-argument and one-argument constructors
 * both set kind 2.
 */
package libs;

import java.util.HashMap;

public final class TextRecord implements PageEngine {
    public final byte kind;
    public final PdfDictionary store;

    public TextRecord() {
        kind = 2;
        new HashMap<>();
        // The no-argument form starts with a new dictionary of its own.
        store = new PdfDictionary();
    }

    public TextRecord(PdfDictionary outline) {
        kind = 2;
        new HashMap<>();
        store = outline;
    }

    public TextRecord(PdfDictionary d, byte e) {
        kind = e;
        store = d;
    }

    /** Of CID system info (kind 0): the character collection's /Ordering, such as "Japan1". */
    public java.lang.String getOrdering() {
        return store.getString(PdfName.of("Ordering"));
    }

    public java.lang.String getSummary() {
        return store.getString(PdfName.SUMMARY);
    }

    @Override
    public final PdfObject getPdfObject() {
        byte k = this.kind;
        PdfDictionary dict = this.store;
        return dict;
    }

    @Override
    public java.lang.String toString() {
        if (this.kind != 0) {
            // Other kinds use Object's identity text.
            return super.toString();
        }
        java.lang.String title = store.getString(PdfName.TITLE);
        java.lang.String summary = getSummary();
        int pageStart = store.getInt(PdfName.PAGE_START, null, -1);
        // PageStart is read with -1 as the fallback, so Title A, summary B and no PageStart give
        // A-B--1.
        return title + "-" + summary + "-" + pageStart;
    }
}
