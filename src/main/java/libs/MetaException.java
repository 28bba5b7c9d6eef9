package libs;

/**
 * Metadata could not be parsed; the code tells the kind of failure (202 bad RDF, 203 bad
 * metadata content).
 */
public final class MetaException extends Exception {

    public final int code;

    public MetaException(String message, int code) {
        super(message);
        this.code = code;
    }
}
