package libs;

/** A running checksum over bytes. */
public interface ChecksumAlgorithm {

    /** Sets the running value, as getValue gives it. */
    void setValue(long value);

    long getValue();

    /** Back to the start value. */
    void reset();

    /** Adds length bytes of data from offset. */
    void update(byte[] data, int offset, int length);
}
