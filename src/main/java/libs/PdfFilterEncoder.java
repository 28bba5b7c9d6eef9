package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Encodes the data of a PDF stream with one of its filters (by the kinds of {@link FilterCodec}),
 * so a reader that decodes the filter gets the data back. The filter's parameters come from a
 * stream's dictionary entries by name (Columns, Rows, Width, Height, Colors, EarlyChange).
 */
public final class PdfFilterEncoder {
    private static final byte[] HEX = "0123456789ABCDEF".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

    private PdfFilterEncoder() {
    }

    /** Encodes all of {@code in} into {@code out} with filter {@code kind}; out stays open. */
    public static void encode(int kind, InputStream in, OutputStream out, WriteParams params) throws IOException {
        switch (kind) {
            case 0:
                asciiHex(in, out);
                return;
            case 1:
                ascii85(in, out);
                return;
            case 2: {
                // Bilevel rows of Columns pixels (1728 when not given), one bit a pixel.
                RunLengthBitWriter fax = new RunLengthBitWriter(intParam(params, "Columns", 1728), intParam(params, "Rows", 0), out);
                copy(in, fax);
                fax.flush();
                return;
            }
            case 4:
                dct(in, out, params);
                return;
            case 5: {
                Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);
                DeflaterOutputStream deflate = new DeflaterOutputStream(out, deflater);
                copy(in, deflate);
                deflate.finish();
                deflater.end();
                return;
            }
            case 6:
                lzw(in, out, intParam(params, "EarlyChange", 1));
                return;
            case 7:
                runLength(in, out);
                return;
            default:
                // Crypt with the Identity crypt filter: the data pass unchanged.
                copy(in, out);
        }
    }

    /** The parameter's number, or def when it is not set. */
    public static int intParam(WriteParams params, String name, int def) {
        Object value = params.get(name, Integer.valueOf(def));
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** ASCIIHexDecode: two hex digits a byte, then the end marker '>'. */
    public static void asciiHex(InputStream in, OutputStream out) throws IOException {
        int b;
        while ((b = in.read()) >= 0) {
            out.write(HEX[b >> 4]);
            out.write(HEX[b & 15]);
        }
        out.write('>');
    }

    /**
     * ASCII85Decode: each 4 bytes as 5 digits of base 85 from '!', a group of four zero bytes as
     * 'z'; a last group of n bytes (padded with zeros) gives its first n + 1 digits; then "~>".
     */
    public static void ascii85(InputStream in, OutputStream out) throws IOException {
        byte[] group = new byte[4];
        byte[] digits = new byte[5];
        while (true) {
            int n = 0;
            int b;
            while (n < 4 && (b = in.read()) >= 0) {
                group[n++] = (byte) b;
            }
            if (n == 0) {
                break;
            }
            for (int i = n; i < 4; i++) {
                group[i] = 0;
            }
            long word = ((group[0] & 0xFFL) << 24) | ((group[1] & 0xFF) << 16) | ((group[2] & 0xFF) << 8) | (group[3] & 0xFF);
            if (n == 4 && word == 0) {
                out.write('z');
            } else {
                for (int i = 4; i >= 0; i--) {
                    digits[i] = (byte) ('!' + word % 85);
                    word /= 85;
                }
                out.write(digits, 0, n + 1);
            }
            if (n < 4) {
                break;
            }
        }
        out.write('~');
        out.write('>');
    }

    /**
     * RunLengthDecode: runs of 2 to 128 equal bytes as (257 - length, byte), other bytes in
     * literal groups of up to 128 as (length - 1, bytes), then the end marker 128.
     */
    public static void runLength(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        copy(in, all);
        byte[] data = all.toByteArray();
        int i = 0;
        while (i < data.length) {
            int run = 1;
            while (i + run < data.length && run < 128 && data[i + run] == data[i]) {
                run++;
            }
            if (run > 1) {
                out.write(257 - run);
                out.write(data[i]);
                i += run;
                continue;
            }
            // A literal group ends where a run of two or more equal bytes starts.
            int start = i;
            while (i < data.length && i - start < 128 && (i + 1 >= data.length || data[i + 1] != data[i])) {
                i++;
            }
            if (i == start) {
                i++;
            }
            out.write(i - start - 1);
            out.write(data, start, i - start);
        }
        out.write(128);
    }

    /**
     * LZWDecode: codes of 9 to 12 bits, most significant bit first, from a table that starts
     * with the 256 bytes, 256 (clear table) and 257 (end of data). Each code is written with the
     * width the decoder reads it with: it grows one code early when {@code earlyChange} is 1, as
     * readers expect by default. A full table (4096 codes) is cleared.
     */
    public static void lzw(InputStream in, OutputStream out, int earlyChange) throws IOException {
        java.util.HashMap<String, Integer> table = new java.util.HashMap<>();
        BitPacker bits = new BitPacker(out);
        int size = 258;
        bits.write(256, 9);
        String prefix = null;
        int b;
        while ((b = in.read()) >= 0) {
            String current = prefix == null ? String.valueOf((char) b) : prefix + (char) b;
            if (current.length() == 1 || table.containsKey(current)) {
                prefix = current;
                continue;
            }
            int width = codeWidth(size - 1, earlyChange);
            bits.write(codeOf(table, prefix), width);
            table.put(current, size++);
            if (size == 4096) {
                bits.write(256, width);
                table.clear();
                size = 258;
            }
            prefix = String.valueOf((char) b);
        }
        if (prefix != null) {
            bits.write(codeOf(table, prefix), codeWidth(size - 1, earlyChange));
        }
        // The decoder has grown its table by the last code's entry when it reads the end code.
        bits.write(257, codeWidth(size, earlyChange));
        bits.finish();
    }

    /** The width of the codes read while the table holds {@code size} codes. */
    public static int codeWidth(int size, int earlyChange) {
        if (size >= 2048 - earlyChange) {
            return 12;
        }
        if (size >= 1024 - earlyChange) {
            return 11;
        }
        if (size >= 512 - earlyChange) {
            return 10;
        }
        return 9;
    }

    private static int codeOf(java.util.HashMap<String, Integer> table, String sequence) {
        return sequence.length() == 1 ? sequence.charAt(0) : table.get(sequence);
    }

    /**
     * DCTDecode: the samples (Width by Height pixels of Colors components, 8 bits each, 1 gray or
     * 3 RGB) as a JPEG picture.
     */
    public static void dct(InputStream in, OutputStream out, WriteParams params) throws IOException {
        int width = intParam(params, "Width", 0);
        int height = intParam(params, "Height", 0);
        int colors = intParam(params, "Colors", 3);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        copy(in, all);
        byte[] samples = all.toByteArray();
        int[] pixels = new int[width * height];
        for (int p = 0; p < pixels.length; p++) {
            int at = p * colors;
            int r = samples[at] & 0xFF;
            int g = colors >= 3 ? samples[at + 1] & 0xFF : r;
            int bl = colors >= 3 ? samples[at + 2] & 0xFF : r;
            pixels[p] = 0xFF000000 | (r << 16) | (g << 8) | bl;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(pixels, width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
    }

    /** Packs codes of varying widths into bytes, most significant bit first. */
    private static final class BitPacker {
        private final OutputStream out;
        private int buffer;
        private int count;

        BitPacker(OutputStream out) {
            this.out = out;
        }

        void write(int code, int width) throws IOException {
            buffer = (buffer << width) | code;
            count += width;
            while (count >= 8) {
                out.write((buffer >> (count - 8)) & 0xFF);
                count -= 8;
            }
            buffer &= (1 << count) - 1;
        }

        void finish() throws IOException {
            if (count > 0) {
                out.write((buffer << (8 - count)) & 0xFF);
            }
            buffer = 0;
            count = 0;
        }
    }
}
