package libs;

/**
 * Bytes that take the rest of the frame body, such as private data or a CD identifier.
 */
public class ByteArrayField extends FrameField {

    public ByteArrayField(String identifier, TagFrameBody body) {
        super(identifier, body);
    }

    public ByteArrayField(ByteArrayField copy) {
        super(copy);
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        byte[] bytes = new byte[data.length - offset];
        System.arraycopy(data, offset, bytes, 0, bytes.length);
        size = bytes.length;
        value = bytes;
    }

    @Override
    public byte[] toBytes() {
        return value == null ? new byte[0] : ((byte[]) value).clone();
    }
}
