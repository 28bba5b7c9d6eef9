package libs;

/**
 * Holds a set of option bits and validates them against a mask.
 */
public abstract class BitWriterBase {

    public int options = 0;

    public BitWriterBase() {
    }

    /**
     * Validation runs before options is stored, so an invalid bit throws from the constructor and
     * no object is produced.
     */
    public BitWriterBase(final int flags) throws ConfigException {
        applyOptions(flags);
        this.options = flags;
    }

    /**
     * Overriders should override this method to acknowledge the given flag.
     * @param flags
     *            flags
     * @throws ConfigException
     *            throw this if the given value is not valid
     */
    public void onOptionChanged(final int flags) throws ConfigException {
    }

    /**
     * Validates the given flags against {@link #getValidMask()} and passes
     * them on to {@link #onOptionChanged(int)}.
     * @param flags
     *            flags
     * @throws ConfigException
     *            if a bit outside the valid mask is set
     */
    public final void applyOptions(final int flags)
            throws ConfigException {
        // bits that are set but not allowed by the mask
        final int invalid = ~getValidMask() & flags;
        // With the mask 0x3D, flags 0x43 give invalid 0x42, and the message names 0x42.
        if (invalid != 0) {
            throw new ConfigException(
                    "The option bit(s) 0x" + Integer.toHexString(invalid)
                    + " are invalid!", 103);
        }
        onOptionChanged(flags);
    }

    /**
     * 0x3D allows bits 0x01, 0x04, 0x08, 0x10 and 0x20. Both 0x02 and everything above 0x20 are
     * rejected.
     */
    public int getValidMask() {
        return 0x3D;
    }

    /**
     * Checks whether the given option is set
     * @param option
     *            option to be checked
     * @return true if set
     */
    public final boolean hasOption(final int option) {
        // True when any bit of option is set, not all: hasOption(0x05) is true with only 0x01 set.
        return (option & options) != 0;
    }

    /**
     * Changes given option
     * @param option
     *            option to change
     * @param enabled
     *            whether the option is set or cleared
     */
    public final void setOptionBit(final int option, final boolean enabled) {
        // Writes bits directly, without the mask check or onOptionChanged.
        options = enabled ? options | option : options & ~option;
    }

    /**
     * Compares the option bits of this object with those of another
     * BitWriterBase.
     * @param obj
     *            another descriptor object
     * @see Object#equals(Object)
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitWriterBase)) {
            return false;
        }
        return options == ((BitWriterBase) obj).options;
    }

    /**
     * Returns a hash code value for the object.
     * @see Object#hashCode()
     */
    @Override
    public final int hashCode() {
        // Equal option bits give equal hash codes, consistent with equals.
        return options;
    }

    /**
     * Return the String of the object.
     * @see Object#toString()
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("0x");
        return IntFormatter.appendTo(options, builder);
    }
}
