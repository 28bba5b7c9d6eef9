package libs;

/**
 * An EBML signed integer element (big-endian two's complement).
 */
public class SignedIntegerElement extends ByteArrayBase {
    public SignedIntegerElement(byte[] id) {
        super(id);
    }

    /** The element's number. */
    public long getValue() {
        java.nio.ByteBuffer d = data.duplicate();
        if (!d.hasRemaining()) {
            return 0;
        }
        long value = d.get();
        while (d.hasRemaining()) {
            value = value << 8 | d.get() & 0xFF;
        }
        return value;
    }
}
