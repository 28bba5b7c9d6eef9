package libs;

/**
 * Pairs a PNG chunk type with a byte array, stored as given without copying.
 */
public final class TypedBytes {
    public final PngChunkType type;
    public final byte[] bytes;
    public TypedBytes(PngChunkType type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }
}
