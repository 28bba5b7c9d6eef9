package libs;

import java.io.UnsupportedEncodingException;

/**
 * How text is turned into bytes and back, such as a password for a cipher key or a header tag.
 */
public interface TextCodec {

    /** The bytes of the text. */
    byte[] encode(java.lang.String text) throws UnsupportedEncodingException;

    /** The ISO-8859-1 text of {@code length} bytes from {@code offset}, one char a byte. */
    static java.lang.String decodeString(int offset, int length, byte[] bytes) throws UnsupportedEncodingException {
        return new java.lang.String(bytes, offset, length, "ISO-8859-1");
    }
}
