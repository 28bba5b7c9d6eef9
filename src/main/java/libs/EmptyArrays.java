package libs;

/**
 * Shared empty arrays that an empty {@link SmallSet} starts with.
 */
public final class EmptyArrays {

    /** No hash codes. */
    public static final int[] EMPTY_HASHES = new int[0];

    /** No values. */
    public static final Object[] EMPTY_VALUES = new Object[0];

    private EmptyArrays() {
    }
}
