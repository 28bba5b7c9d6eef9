package libs;

/**
 * Unchecked failure to read an ASN.1 value whole.
 */
public class UncheckedLoadException extends IllegalStateException {

    public UncheckedLoadException(java.lang.String message) {
        super(message);
    }
}
