package libs;

/**
 * A big-endian unsigned number that takes the rest of the frame body, written in as few bytes as
 * it needs but no fewer than the minimum length.
 */
public class VariableNumberValue extends FrameField {

    /** The fewest bytes the number is written in. */
    public final int minLength;

    public VariableNumberValue(String identifier, TagFrameBody body, int minLength) {
        super(identifier, body);
        this.minLength = minLength;
    }

    public VariableNumberValue(VariableNumberValue copy) {
        super(copy);
        this.minLength = copy.minLength;
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        long number = 0;
        for (int i = offset; i < data.length; i++) {
            number = number << 8 | (data[i] & 0xFF);
        }
        size = data.length - offset;
        value = number;
    }

    @Override
    public byte[] toBytes() {
        long number = value == null ? 0 : ((Number) value).longValue();
        int length = 0;
        for (long rest = number; rest != 0; rest >>>= 8) {
            length++;
        }
        length = Math.max(length, minLength);
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) number;
            number >>>= 8;
        }
        return bytes;
    }
}
