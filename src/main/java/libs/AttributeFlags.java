package libs;

/**
 * The flag bits of a set of attributes, from which a session's flags are taken
 * ({@link SessionFlags}).
 */
public class AttributeFlags extends BaseFlags {

    public AttributeFlags(byte flags) {
        this.initialFlags = flags;
        this.flags = flags;
    }
}
