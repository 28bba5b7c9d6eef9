package libs;

/** The ordinals of enum constants, as plain numbers. */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    /** The ordinals 0 to count - 1, in order. */
    public static int[] values(int count) {
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            ordinals[i] = i;
        }
        return ordinals;
    }

    /** The ordinal a number stands for: the number itself, checked to be one. */
    public static int ordinal(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("No ordinal: " + value);
        }
        return value;
    }
}
