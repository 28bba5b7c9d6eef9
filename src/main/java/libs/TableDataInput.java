package libs;

/**
 * Reads the entries of a font table's arrays: its unsigned 16-bit values (advances, counts)
 * and its signed 16-bit values (side bearings), big-endian, one after another.
 */
public interface TableDataInput extends RecordReader {
    /** The next two bytes as an unsigned number (0 to 65535). */
    int readInt();

    /** The next two bytes as a signed number. */
    short readShort();
}
