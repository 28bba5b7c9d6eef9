package libs;

/**
 * A namespace or property given to the XMP schema registry is not valid; the error code tells
 * why (4 bad parameter, 101 bad schema, 201 bad XML name).
 */
public class MetadataException extends XmpSchemaException {

    public MetadataException(String message, int errorCode) {
        super(message, errorCode);
    }
}
