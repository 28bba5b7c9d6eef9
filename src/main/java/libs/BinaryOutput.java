package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the big-endian fields of PalmDOC/MOBI headers.
 */
public final class BinaryOutput {
    private BinaryOutput() {
    }

    /** Writes the low size bytes of the value, most significant first. */
    public static void writeInt(long value, int size, OutputStream out) throws IOException {
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            out.write((int) (value >> shift) & 0xFF);
        }
    }

    /** Writes the text in Latin-1, cut or padded with zeros to size bytes. */
    public static void writeString(String text, int size, OutputStream out) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        writeBytes(out, bytes, size);
    }

    /** Writes the first size bytes of data, padded with zeros when data is shorter (or null). */
    public static void writeBytes(OutputStream out, byte[] data, int size) throws IOException {
        int n = data == null ? 0 : Math.min(size, data.length);
        if (n > 0) {
            out.write(data, 0, n);
        }
        for (int i = n; i < size; i++) {
            out.write(0);
        }
    }
}
