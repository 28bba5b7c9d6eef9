package libs;

/**
 * Unchecked failure to parse or encode an ASN.1 value, with its cause.
 */
public class EncodingFailure extends IllegalStateException {
    /** Which kind of failure this is. */
    public final byte kind;

    public EncodingFailure(java.lang.String message, Throwable cause, byte kind) {
        super(message, cause);
        this.kind = kind;
    }
}
