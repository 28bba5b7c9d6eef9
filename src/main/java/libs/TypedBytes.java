package libs;

/**
 * Pairs a DataType with a byte array, stored as given without copying.
 */
public final class TypedBytes {
    public final DataType type;
    public final byte[] bytes;
    public TypedBytes(DataType type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }
}
