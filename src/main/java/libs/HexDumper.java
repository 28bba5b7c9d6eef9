package libs;

/**
 * Formats bytes as a hex dump: lines of sixteen bytes, each with its offset, the bytes in hex and
 * their printable ASCII characters ('.' for others).
 */
public final class HexDumper {

    public java.lang.String dump(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (int line = 0; line < data.length; line += 16) {
            out.append(java.lang.String.format("%04X: ", line));
            int end = Math.min(line + 16, data.length);
            for (int i = line; i < line + 16; i++) {
                if (i < end) {
                    out.append(java.lang.String.format("%02X ", data[i] & 0xFF));
                } else {
                    out.append("   ");
                }
                if (i == line + 7) {
                    out.append(' ');
                }
            }
            out.append(' ');
            for (int i = line; i < end; i++) {
                int c = data[i] & 0xFF;
                out.append(c >= 0x20 && c < 0x7F ? (char) c : '.');
            }
            out.append('\n');
        }
        return out.toString();
    }
}
