package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

/**
 * Writes big-endian ints and longs and modified UTF-8 strings as DataOutputStream does, so a
 * DataInputStream reads them back. scratch holds a number's bytes; pending is the reused buffer a
 * string is encoded into (null until the first string).
 */
public final class DataWriter {
    public final OutputStream out;
    public byte[] scratch = new byte[8];
    public byte[] pending;

    public DataWriter(OutputStream out) {
        this.out = out;
    }

    public final void writeInt(int v) throws IOException {
        for (int i = 0; i < 4; i++) {
            scratch[i] = (byte) (v >>> (24 - 8 * i));
        }
        out.write(scratch, 0, 4);
    }

    public final void writeLong(long v) throws IOException {
        for (int i = 0; i < 8; i++) {
            scratch[i] = (byte) (v >>> (56 - 8 * i));
        }
        out.write(scratch, 0, 8);
    }

    /** Two bytes of length, then the characters in modified UTF-8 (at most 65535 bytes). */
    public final void writeUTF(String s) throws IOException {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            length += c >= 1 && c <= 0x7f ? 1 : c <= 0x7ff ? 2 : 3;
        }
        if (length > 65535) {
            throw new UTFDataFormatException("encoded string too long: " + length + " bytes");
        }
        if (pending == null || pending.length < length + 2) {
            pending = new byte[Math.max(length + 2, 64)];
        }
        byte[] buf = pending;
        int pos = 0;
        buf[pos++] = (byte) (length >>> 8);
        buf[pos++] = (byte) length;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 1 && c <= 0x7f) {
                buf[pos++] = (byte) c;
            } else if (c <= 0x7ff) {
                buf[pos++] = (byte) (0xc0 | (c >> 6));
                buf[pos++] = (byte) (0x80 | (c & 0x3f));
            } else {
                buf[pos++] = (byte) (0xe0 | (c >> 12));
                buf[pos++] = (byte) (0x80 | ((c >> 6) & 0x3f));
                buf[pos++] = (byte) (0x80 | (c & 0x3f));
            }
        }
        out.write(buf, 0, pos);
    }
}
