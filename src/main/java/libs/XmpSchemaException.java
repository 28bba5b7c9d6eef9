package libs;

/**
 * An XMP schema (namespace) could not be registered.
 */
public class XmpSchemaException extends Exception {

    public XmpSchemaException(String message) {
        super(message);
    }
}
