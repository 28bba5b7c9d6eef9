package libs;

/**
 * An EXTH record of a MOBI header, held for adding to a {@link RecordList}.
 */
public class RecordHolder {
    /** The record: its type and data. */
    public ByteSource record;
}
