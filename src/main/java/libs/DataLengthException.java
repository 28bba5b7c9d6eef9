package libs;

/**
 * Thrown when a cipher is given too little or too much data, or an output buffer too short.
 */
public class DataLengthException extends IllegalStateException {

    public DataLengthException(java.lang.String message) {
        super(message);
    }
}
