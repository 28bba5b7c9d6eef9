package libs;

import java.io.IOException;

/**
 * The reader an {@link Icon} is read from: it opens the record, skips a count of bytes in it,
 * and closes it again.
 */
public interface RecordSource {

    /** Opens the next record. */
    void openRecord() throws IOException;

    /** Skips count bytes of the open record. */
    void skip(long count) throws IOException;

    /** Closes the open record. */
    void closeRecord() throws IOException;
}
