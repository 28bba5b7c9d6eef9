package libs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/** A document package being converted: its parts by name. */
public final class DocumentContext {
    /** Part name (such as "word/document.xml") to the part. */
    public final Map entries;

    public DocumentContext(Map entries) {
        this.entries = entries;
    }

    /**
     * The part of that name as a stream, or an absent value when the package has none. A part is
     * held as its bytes or a stream.
     */
    public Maybe openEntry(String name) {
        Object part = this.entries.get(name);
        if (part == null) {
            return Maybe.EMPTY;
        }
        if (part instanceof byte[]) {
            return Maybe.of(new ByteArrayInputStream((byte[]) part));
        }
        return Maybe.of((InputStream) part);
    }
}
