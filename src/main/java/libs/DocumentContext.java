package libs;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

/** A document package being converted, held in memory: its parts by name. */
public final class DocumentContext extends DocxArchive {

    /** entries: part name (such as "word/document.xml") to the part, as its bytes or a stream. */
    public DocumentContext(Map entries) {
        super(entries);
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

    /** Opens the part; a part the package lacks is a FileNotFoundException. */
    @Override
    public InputStream open(String partName) throws FileNotFoundException {
        Maybe part = openEntry(partName);
        if (!part.isPresent()) {
            throw new FileNotFoundException(partName);
        }
        return (InputStream) part.value;
    }
}
