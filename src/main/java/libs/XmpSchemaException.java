package libs;

/**
 * An XMP schema (namespace) could not be registered.
 */
public class XmpSchemaException extends ConfigException {

    public XmpSchemaException(String message) {
        super(message, 101);
    }

    public XmpSchemaException(String message, int errorCode) {
        super(message, errorCode);
    }
}
