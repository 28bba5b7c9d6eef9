package libs;

/**
 * An unchecked failure to decode an entry, for iterators whose methods cannot throw the checked
 * one.
 */
public class DecodeRuntimeException extends RuntimeException {

    public DecodeRuntimeException(Throwable cause) {
        super(cause);
    }
}
