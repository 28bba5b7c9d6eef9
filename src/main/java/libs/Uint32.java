package libs;

/**
 * Checks on unsigned 32-bit values.
 */
public final class Uint32 {

    private Uint32() {
    }

    /** The value as an int; throws when it lies outside 0 to Integer.MAX_VALUE. */
    public static int checkedInt(long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("value out of range: " + value);
        }
        return (int) value;
    }
}
