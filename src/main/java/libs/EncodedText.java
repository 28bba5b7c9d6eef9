/*
 * Pairs raw bytes with an optional charset. toString decodes by the charset's name, and falls back
 * to the platform default charset when the charset is null or its name is unsupported.
 */
package libs;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class EncodedText {
    public final byte[] bytes;
    public final Charset charset;

    public EncodedText(byte[] bytes, Charset charset) {
        this.bytes = bytes;
        this.charset = charset;
    }

    @Override
    public final java.lang.String toString() {
        Charset charset = this.charset;
        byte[] bArr = this.bytes;
        if (charset != null) {
            try {
                return new java.lang.String(bArr, charset.name());
            } catch (UnsupportedEncodingException e) {
            }
        }
        return new java.lang.String(bArr);
    }
}
