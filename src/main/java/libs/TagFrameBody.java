package libs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The body of a tag frame: a list of fields ({@link FrameField}) that each subclass sets up in
 * {@link #setupObjectList()}, read one after another from the body's bytes and written the same
 * way. Values are set and read by field name.
 */
public abstract class TagFrameBody {

    /** The fields, in the order they are stored. */
    public final ArrayList objectList = new ArrayList();

    /** The same list as {@link #objectList}. */
    public final ArrayList valueList = objectList;
    public final ArrayList fields = objectList;
    public final ArrayList values = objectList;
    public final ArrayList elements = objectList;
    public final ArrayList children = objectList;

    /** The size of the body in bytes when it was read. */
    protected int size;

    protected TagFrameBody() {
        setupObjectList();
    }

    /**
     * A copy of another body of the same kind: the same fields with copies of their values.
     */
    protected TagFrameBody(TagFrameBody copy) {
        this();
        for (int i = 0; i < objectList.size() && i < copy.objectList.size(); i++) {
            ((FrameField) objectList.get(i)).value = FrameField.copyValue(((FrameField) copy.objectList.get(i)).value);
        }
        this.size = copy.size;
    }

    /**
     * Reads a body of size bytes from the buffer. Data that does not fit the fields throws
     * StringWrapperException, which the subclasses' constructors declare.
     */
    protected TagFrameBody(ByteBuffer buffer, int size) {
        this();
        try {
            read(buffer, size);
        } catch (StringWrapperException e) {
            throw TagFrameBody.<RuntimeException>sneakyThrow(e);
        }
    }

    /** The frame's identifier, such as "TALB". */
    public abstract String getIdentifier();

    /** Adds the body's fields to {@link #objectList}, in the order they are stored. */
    public abstract void setupObjectList();

    /**
     * Reads the fields from size bytes of the buffer.
     */
    public void read(ByteBuffer buffer, int size) throws StringWrapperException {
        if (size < 0 || size > buffer.remaining()) {
            throw new StringWrapperException("Frame body of " + size + " bytes, but " + buffer.remaining() + " remain");
        }
        byte[] data = new byte[size];
        buffer.get(data);
        int offset = 0;
        for (Object item : objectList) {
            FrameField field = (FrameField) item;
            field.read(data, offset);
            offset += field.size;
        }
        this.size = size;
    }

    /** The body's bytes: each field's bytes in order. */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object item : objectList) {
            byte[] bytes = ((FrameField) item).toBytes();
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** The size of the body as it would be written. */
    public int getSize() {
        return toBytes().length;
    }

    /** The field with the given name, or null. */
    public FrameField getObject(String identifier) {
        for (Object item : objectList) {
            FrameField field = (FrameField) item;
            if (field.identifier.equals(identifier)) {
                return field;
            }
        }
        return null;
    }

    /** The value of the field with the given name, or null when there is no such field. */
    public Object getObjectValue(String identifier) {
        FrameField field = getObject(identifier);
        return field == null ? null : field.get();
    }

    public Object getValue(String identifier) { return getObjectValue(identifier); }

    /**
     * Sets the value of the field with the given name; a name the body has no field for is
     * ignored.
     */
    public void setObjectValue(Object value, String identifier) {
        FrameField field = getObject(identifier);
        if (field != null) {
            field.set(value);
        }
    }

    public void putValue(Object value, String identifier) { setObjectValue(value, identifier); }

    public void setValue(Object value, String identifier) { setObjectValue(value, identifier); }

    public void setText(Object value, String identifier) { setObjectValue(value, identifier); }

    public void setField(Object value, String identifier) { setObjectValue(value, identifier); }

    /** The text encoding byte (0-3) of the "TextEncoding" field, 0 when there is none. */
    public byte getTextEncoding() {
        Object value = getObjectValue("TextEncoding");
        return value instanceof Number ? ((Number) value).byteValue() : 0;
    }

    public void setTextEncoding(byte encoding) {
        setObjectValue(encoding, "TextEncoding");
    }

    /**
     * The charset of an ID3 text encoding: 0 ISO-8859-1, 1 UTF-16 with a byte order mark,
     * 2 UTF-16BE, 3 UTF-8.
     */
    public static Charset charsetOf(byte encoding) {
        switch (encoding) {
            case 1:
                return StandardCharsets.UTF_16;
            case 2:
                return StandardCharsets.UTF_16BE;
            case 3:
                return StandardCharsets.UTF_8;
            default:
                return StandardCharsets.ISO_8859_1;
        }
    }

    /** The values of the fields for a reader, joined by spaces. */
    public String getDisplayText() {
        StringBuilder sb = new StringBuilder();
        for (Object item : objectList) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && objectList.equals(((TagFrameBody) other).objectList);
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }

    @Override
    public String toString() {
        return getIdentifier() + ": " + getDisplayText();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
