package libs;

import java.nio.ByteBuffer;

/**
 * An EBML unsigned integer element (big-endian, 1 to 8 bytes).
 */
public class SeekPosBlock extends ByteArrayBase {
    public SeekPosBlock(byte[] id) {
        super(id);
    }

    /** The element's number. */
    public long getValue() {
        long value = 0;
        ByteBuffer d = data.duplicate();
        while (d.hasRemaining()) {
            value = value << 8 | d.get() & 0xFF;
        }
        return value;
    }

    /** Sets the number, in as few bytes as it takes. */
    public void setValue(long value) {
        int length = 1;
        while (length < 8 && (value >>> (8 * length)) != 0) {
            length++;
        }
        ByteBuffer d = ByteBuffer.allocate(length);
        for (int shift = (length - 1) * 8; shift >= 0; shift -= 8) {
            d.put((byte) (value >>> shift));
        }
        d.flip();
        data = d;
        size = length;
    }
}
