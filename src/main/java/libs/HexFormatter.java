/*
 * Renders the low bytes of the inherited value as hex, most significant byte first.
 */
package libs;

import java.util.Locale;

public final class HexFormatter extends ResEntry {
    public final byte byteCount;

    public HexFormatter(int fieldWidth, int byteCount) {
        super(fieldWidth);
        this.byteCount = (byte) byteCount;
    }

    @Override
    public final String format(FormatContext context, Locale locale) {
        StringBuilder sb = new StringBuilder();
        // With byteCount 4 the loop runs i=1 then 0. toHexString drops leading zeros, so value
        // 0x0A05 yields "a5".
        for (int i = (this.byteCount / 2) - 1; i >= 0; i--) {
            sb.append(Integer.toHexString((this.value >> (i * 8)) & 255));
        }
        return sb.toString();
    }
}
