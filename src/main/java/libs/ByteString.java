package libs;

import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public class ByteString implements Comparable<ByteString> {
    public final byte[] data;
    private transient int hashCode;

    public ByteString(byte[] data) {
        this.data = data;
    }

    /** A byte string of a copy of {@code data}. */
    public static ByteString of(byte... data) {
        if (data == null) {
            throw new IllegalArgumentException("data == null");
        }
        return new ByteString(data.clone());
    }

    public int getLength() {
        return data.length;
    }

    /** Same as {@link #getLength}. */
    public int size() {
        return getLength();
    }

    public byte byteAt(int index) {
        return data[index];
    }

    /** Same as {@link #byteAt}. */
    public byte getByte(int index) {
        return byteAt(index);
    }

    /** Whether the first {@code byteCount} bytes equal those of {@code prefix}. */
    public boolean startsWith(ByteString prefix, int byteCount) {
        if (byteCount > data.length || byteCount > prefix.data.length) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[i] != prefix.data[i]) {
                return false;
            }
        }
        return true;
    }

    /** The bytes, copied. */
    public byte[] toByteArray() {
        return data.clone();
    }

    /** This string with ASCII upper-case letters made lower-case; itself when it has none. */
    public ByteString normalize() {
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c < 'A' || c > 'Z') {
                continue;
            }
            byte[] lowered = data.clone();
            lowered[i++] = (byte) (c - ('A' - 'a'));
            for (; i < lowered.length; i++) {
                c = lowered[i];
                if (c >= 'A' && c <= 'Z') {
                    lowered[i] = (byte) (c - ('A' - 'a'));
                }
            }
            return new ByteString(lowered);
        }
        return this;
    }

    /** Appends the bytes to {@code buffer}. */
    public void writeTo(Buffer2 buffer) {
        buffer.write(data, 0, data.length);
    }

    /** The bytes decoded as UTF-8. */
    public String utf8() {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString && Arrays.equals(((ByteString) o).data, data);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = Arrays.hashCode(data));
    }

    @Override
    public int compareTo(ByteString other) {
        int size = Math.min(data.length, other.data.length);
        for (int i = 0; i < size; i++) {
            int a = data[i] & 0xff;
            int b = other.data[i] & 0xff;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return Integer.compare(data.length, other.data.length);
    }

    @Override
    public String toString() {
        return utf8();
    }
}
