package libs;

/**
 * An algorithm a cipher needs is not offered by the platform.
 */
public class AlgorithmUnavailableException extends Exception {
    public AlgorithmUnavailableException(Throwable cause) {
        super(cause);
    }
}
