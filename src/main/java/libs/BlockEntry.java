package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An ASF object to be written in place of the one with the same GUID, or added when there is none.
 */
public abstract class BlockEntry {

    /** The GUID of the object written. */
    public final AsfGuid marker;

    protected BlockEntry(AsfGuid marker) {
        this.marker = marker;
    }

    /** Whether the object is to be removed rather than written. */
    public abstract boolean isDeleted();

    /** Writes the whole object and returns the number of bytes written. */
    public abstract long writeTo(OutputStream out) throws IOException;
}
