package libs;

/**
 * A metadata directory that takes the typed values of MP4 metadata items.
 */
public abstract class TagSink extends BaseDirectory {

    /** Sets a tag to a text value. */
    public void putString(int tag, String value) {
        putText(tag, value);
    }

    /** Sets a tag to a 64-bit (or unsigned 32-bit) number. */
    public void putIntList(int tag, long value) {
        putLong(tag, value);
    }

    /** Sets a tag to a 32-bit floating-point value. */
    public void putFloat(int tag, float value) {
        setFloat(tag, value);
    }

    /** Sets a tag to a 64-bit floating-point value. */
    public void putDouble(int tag, double value) {
        setObject(tag, value);
    }

    /** Sets a tag to an array of numbers. */
    public void putIntArray(int tag, int[] value) {
        setObject(tag, value);
    }
}
