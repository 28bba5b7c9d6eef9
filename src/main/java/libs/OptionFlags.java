package libs;

/**
 * A set of option bits (as XMP parse and serialize options keep them).
 */
public class OptionFlags {
    /** The option bits. */
    public int options;

    public OptionFlags() {
    }

    public OptionFlags(int options) {
        this.options = options;
    }

    /** Sets ({@code value} true) or clears the bits of {@code mask}. */
    public void setOptionBit(int mask, boolean value) {
        options = value ? options | mask : options & ~mask;
    }

    /** Whether every bit of {@code mask} is set. */
    public boolean getOptionBit(int mask) {
        return (options & mask) == mask;
    }

    public int getOptions() {
        return options;
    }
}
