package libs;

/**
 * The form of an XMP property alias: whether the actual property is an array, and of which
 * kind (ordered, alternative, alternative text), as option bits.
 */
public final class AliasOptions extends OptionFlags {
    /** The actual property is an array. */
    public static final int PROP_ARRAY = 0x200;
    /** The array is ordered. */
    public static final int PROP_ARRAY_ORDERED = 0x400;
    /** The array holds alternatives. */
    public static final int PROP_ARRAY_ALTERNATE = 0x800;
    /** The alternatives are texts in different languages. */
    public static final int PROP_ARRAY_ALT_TEXT = 0x1000;

    /** A simple property, no array. */
    public AliasOptions() {
    }

    public AliasOptions(int options) {
        super(options);
    }
}
