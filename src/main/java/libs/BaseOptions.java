package libs;

/**
 * A set of option flags held as bits of one int.
 */
public class BaseOptions {

    /** The option bits. */
    public final int flags;

    public BaseOptions(int flags) {
        this.flags = flags;
    }

    /** Whether each bit of the mask is set. */
    public boolean isSet(int mask) {
        return (flags & mask) == mask;
    }
}
