package libs;

import java.util.Arrays;

/**
 * One field of a tag frame body (a number, a string, bytes), read from and written to the body's
 * bytes in the order the body lists its fields.
 */
public abstract class FrameField {

    /** The name the body knows this field by, such as "Text" or "TextEncoding". */
    public final String identifier;

    /** The body that holds this field; text fields take its text encoding. */
    public TagFrameBody body;

    /** The field's value: a Number, a String or a byte[], by kind of field. */
    public Object value;

    /** The number of bytes the field took when last read. */
    protected int size;

    protected FrameField(String identifier, TagFrameBody body) {
        this.identifier = identifier;
        this.body = body;
    }

    protected FrameField(FrameField copy) {
        this.identifier = copy.identifier;
        this.body = copy.body;
        this.value = copyValue(copy.value);
        this.size = copy.size;
    }

    /** A copy of a value that callers could change in place (byte arrays); others as they are. */
    public static Object copyValue(Object value) {
        return value instanceof byte[] ? ((byte[]) value).clone() : value;
    }

    public void set(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }

    /** The number of bytes the field takes when written. */
    public int getSize() {
        return toBytes().length;
    }

    /**
     * Reads the field from data at offset; data ends where the frame body ends.
     */
    public abstract void read(byte[] data, int offset) throws StringWrapperException;

    /** The field's bytes as written in the frame. */
    public abstract byte[] toBytes();

    /** Checks that offset lies within data, as every read does first. */
    protected static void checkOffset(byte[] data, int offset) throws StringWrapperException {
        if (offset < 0 || offset > data.length) {
            throw new StringWrapperException("Offset to byte array is out of bounds: offset = " + offset + ", array.length = " + data.length);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FrameField) || other.getClass() != getClass()) {
            return false;
        }
        FrameField field = (FrameField) other;
        if (!identifier.equals(field.identifier)) {
            return false;
        }
        if (value instanceof byte[] && field.value instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) field.value);
        }
        return value == null ? field.value == null : value.equals(field.value);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return value instanceof byte[] ? ((byte[]) value).length + " bytes" : String.valueOf(value);
    }
}
