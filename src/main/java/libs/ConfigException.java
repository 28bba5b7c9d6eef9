package libs;

/**
 * Thrown when XMP data, its options or its schema registry are not valid; the error code tells
 * the kind (for example 4 bad parameter, 101 bad schema, 102 bad XPath, 103 bad options).
 */
public class ConfigException extends Exception {
    public final int errorCode;

    public ConfigException(java.lang.String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ConfigException(java.lang.String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
