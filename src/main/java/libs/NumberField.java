package libs;

/**
 * A big-endian unsigned number of a fixed number of bytes, such as a text encoding (1 byte) or a
 * play count (4 bytes).
 */
public class NumberField extends FrameField {

    /** The number of bytes the number takes. */
    public final int length;

    public NumberField(String identifier, TagFrameBody body, int length) {
        super(identifier, body);
        this.length = length;
        this.size = length;
    }

    public NumberField(NumberField copy) {
        super(copy);
        this.length = copy.length;
    }

    @Override
    public int getSize() {
        return length;
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        if (offset + length > data.length) {
            throw new StringWrapperException("Offset plus size to byte array is out of bounds: offset = " + offset + ", size = " + length + " + arr.length " + data.length);
        }
        long number = 0;
        for (int i = 0; i < length; i++) {
            number = number << 8 | (data[offset + i] & 0xFF);
        }
        value = number;
    }

    @Override
    public byte[] toBytes() {
        long number = value == null ? 0 : ((Number) value).longValue();
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) number;
            number >>>= 8;
        }
        return bytes;
    }
}
