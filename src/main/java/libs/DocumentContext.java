package libs;

import java.util.Map;

/** A document package being converted: its parts by name. */
public final class DocumentContext {
    /** Part name (such as "word/document.xml") to the part. */
    public final Map entries;

    public DocumentContext(Map entries) {
        this.entries = entries;
    }
}
