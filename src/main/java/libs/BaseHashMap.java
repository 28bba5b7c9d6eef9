package libs;

/**
 * A string of a fixed number of bytes in the charset {@link #getCharset()} gives, whose values
 * come from a fixed set, such as a three-letter language code.
 */
public class BaseHashMap extends CharsetKey {

    /** The number of bytes the string takes. */
    public final int length;

    public BaseHashMap(String identifier, TagFrameBody body, int length) {
        super(identifier, body);
        this.length = length;
        this.size = length;
    }

    public BaseHashMap(BaseHashMap copy) {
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
            throw new StringWrapperException("Not enough bytes for " + identifier + ": " + length + " wanted at " + offset + " of " + data.length);
        }
        set(new String(data, offset, length, getCharset()));
        size = length;
    }

    /** The string cut or padded with spaces to the fixed length. */
    @Override
    public byte[] toBytes() {
        byte[] text = (value == null ? "" : value.toString()).getBytes(getCharset());
        byte[] bytes = new byte[length];
        java.util.Arrays.fill(bytes, (byte) ' ');
        System.arraycopy(text, 0, bytes, 0, Math.min(length, text.length));
        return bytes;
    }
}
