package libs;

/**
 * Finds the constant of an enum by the number it stands for on the wire.
 */
public final class EnumLookup {

    private EnumLookup() {
    }

    /**
     * The constant of {@code type} whose {@link ValueSource#getValue()} is {@code value}, or
     * {@code defaultValue} when none is (or the enum holds no numbers).
     */
    public static Object byValue(long value, Class type, Object defaultValue) {
        Object[] constants = type.getEnumConstants();
        if (constants != null) {
            for (Object constant : constants) {
                if (constant instanceof ValueSource && ((ValueSource) constant).getValue() == value) {
                    return constant;
                }
            }
        }
        return defaultValue;
    }

    /**
     * The bits of all the constants in {@code set} ORed together, as a flags field holds them.
     */
    public static long toFlags(java.util.Collection<?> set) {
        long flags = 0L;
        for (Object constant : set) {
            flags |= ((ValueSource) constant).getValue();
        }
        return flags;
    }

    /**
     * The constants of {@code type} whose bits are all set in {@code flags}. A constant whose
     * value is 0 is never in the set.
     */
    public static <E extends Enum<E>> java.util.EnumSet<E> toEnumSet(long flags, Class<E> type) {
        java.util.EnumSet<E> set = java.util.EnumSet.noneOf(type);
        for (E constant : type.getEnumConstants()) {
            long value = ((ValueSource) constant).getValue();
            if (value != 0L && (flags & value) == value) {
                set.add(constant);
            }
        }
        return set;
    }

    /**
     * Whether the bits of {@code flag} are all set in {@code flags}.
     */
    public static boolean hasAttribute(long flags, ValueSource flag) {
        return (flags & flag.getValue()) == flag.getValue();
    }

    /**
     * {@code set} with {@code add} added and {@code remove} taken out, as a new set; a null set
     * counts as empty.
     */
    public static java.util.Set withFlag(java.util.Set set, Object add, Object remove) {
        java.util.Set result = new java.util.HashSet();
        if (set != null) {
            result.addAll(set);
        }
        result.remove(remove);
        result.add(add);
        return result;
    }
}
