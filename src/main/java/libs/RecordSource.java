package libs;

import java.io.IOException;

/**
 * The reader an {@link Icon} is read from: it opens the record, skips a count of bytes in it,
 * and closes it again.
 */
public interface RecordSource {

    /** Opens the next record. */
    void Call() throws IOException;

    /** Skips count bytes of the open record. */
    void Post(long count) throws IOException;

    /** Closes the open record. */
    void Task() throws IOException;
}
