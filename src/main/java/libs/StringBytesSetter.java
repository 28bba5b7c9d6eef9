/*
 * Stores a string's bytes, in the named charset, on the ByteSource; a null string only logs an
 * error and leaves the bytes as they were.
 */
package libs;

import java.io.UnsupportedEncodingException;

public class StringBytesSetter {
    public final ByteSource holder;

    public StringBytesSetter(ByteSource byteSource) {
        this.holder = byteSource;
    }

    public final void setEncodedValue(String str, String str2) throws UnsupportedEncodingException {
        if (str != null) {
            this.holder.bytes = str.getBytes(str2);
            return;
        }
        ErrorLog.error("Value must not be null.");
    }
}
