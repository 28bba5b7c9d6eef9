package libs;

/**
 * What a Cast message's payload holds: UTF-8 text (wire value 0) or binary data (wire value 1).
 */
public enum FieldType {
    STRING(false),
    BINARY(true);

    public final boolean isBinary;

    FieldType(boolean isBinary) {
        this.isBinary = isBinary;
    }
}
