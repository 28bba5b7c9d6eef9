package libs;

/**
 * A set of option bits kept in one long; {@link #add(long)} sets the bits it is given.
 */
public final class FlagSet {
    /** The bits set so far. */
    public long bits;

    /** Sets the bits of {@code flag}, keeping those already set. */
    public void add(long flag) {
        this.bits |= flag;
    }
}
