package libs;

/**
 * Reads one entry of a list whose entries follow one another in a buffer.
 */
public interface EntryDecoder {

    /**
     * Reads the entry at the buffer's read position.
     */
    Object readEntry(OutputBuffer buffer) throws ValidationException2;
}
