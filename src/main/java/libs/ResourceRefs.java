package libs;

/**
 * Reads counts and indexes of binary resource files.
 */
public final class ResourceRefs {
    private ResourceRefs() {
    }

    /**
     * The unsigned 32-bit value as an int count or index.
     *
     * @throws IllegalArgumentException when it doesn't fit in an int
     */
    public static int decodeRef(long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("count or index out of range: " + value);
        }
        return (int) value;
    }
}
