package libs;

/**
 * Reads the fields of a font table's fixed record one after another, in the order the table
 * lays them out (a header table such as hhea or vhea): its leading 16.16 version, signed
 * 16-bit values and unsigned 16-bit counts.
 */
public interface RecordReader {
    /** Reads the record's leading 16.16 fixed-point version. */
    float begin();

    /** Reads a signed 16-bit value the caller has no use for and hands it back. */
    short skipValue();

    /** Reads an unsigned 16-bit value (a count or an unsigned measure). */
    int nextInt();
}
