package libs;

/**
 * An unsigned 32-bit number of the SFTP protocol (permissions, attribute bits).
 */
public final class UInt32 {
    public static final long MAX = 0xFFFFFFFFL;

    public final Long value;

    public UInt32(long value) {
        if (value < 0 || value > MAX) {
            throw new IllegalArgumentException("out of range: " + value);
        }
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UInt32 && ((UInt32) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
