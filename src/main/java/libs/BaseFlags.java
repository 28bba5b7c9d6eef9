package libs;

/**
 * A set of flag bits: the bits it was made with and the bits in force now.
 */
public abstract class BaseFlags {

    /** The bits the set was made with. */
    public byte initialFlags;

    /** The bits in force now. */
    public byte flags;
}
