package libs;

/** The bytes of one page or part of a document, as served to a viewer. */
public final class ByteContent {
    public final byte[] bytes;

    public ByteContent(byte[] bytes) {
        this.bytes = bytes;
    }

    /** The number of bytes. */
    public int length() {
        return bytes.length;
    }
}
