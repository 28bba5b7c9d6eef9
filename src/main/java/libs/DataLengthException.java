package libs;

/**
 * Thrown when a cipher is given too little or too much data, or an output buffer too short.
 */
public class DataLengthException extends IllegalStateException {

    public DataLengthException(java.lang.String message) {
        super(message);
    }

    /** Throws a DataLengthException with the message. */
    public static void raise(java.lang.String message) {
        throw new DataLengthException(message);
    }
}
