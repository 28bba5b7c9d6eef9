package libs;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable run of bytes, such as the UTF-8 form of a multipart boundary.
 */
public final class ByteText {
    private final byte[] data;

    public ByteText(byte[] data) {
        this.data = data;
    }

    /** The UTF-8 bytes of text. */
    public static ByteText fromString(String text) {
        return new ByteText(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes read as UTF-8. */
    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteText && Arrays.equals(data, ((ByteText) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return utf8();
    }
}
