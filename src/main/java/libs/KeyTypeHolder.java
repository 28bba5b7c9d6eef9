package libs;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * A small object of one of several kinds, chosen by the byte it is built with. Kinds 3 and 4 are
 * the byte forms of an (r, s) signature pair: kind 3 the plain form (both values as unsigned
 * numbers of one common length, one after the other), kind 4 the standard form (a DER SEQUENCE of
 * two INTEGERs). Kind 28 gives the font folders of Windows. Other kinds are markers that callers
 * tell apart by {@link #kind}.
 */
public class KeyTypeHolder implements FontDirectories {
    public final byte kind;

    public KeyTypeHolder(byte kind) {
        this.kind = kind;
    }

    /**
     * Writes the signature pair (r, s) in this kind's form.
     */
    public byte[] encode(BigInteger r, BigInteger s) {
        if (kind == 3) {
            byte[] rb = unsigned(r);
            byte[] sb = unsigned(s);
            int length = Math.max(rb.length, sb.length);
            byte[] out = new byte[length * 2];
            System.arraycopy(rb, 0, out, length - rb.length, rb.length);
            System.arraycopy(sb, 0, out, 2 * length - sb.length, sb.length);
            return out;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeInteger(body, r);
        writeInteger(body, s);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        writeLength(out, body.size());
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }

    /**
     * Reads a signature pair written by {@link #encode}. The standard form must be exactly the
     * DER encoding of two non-negative INTEGERs; anything else is refused.
     */
    public BigInteger[] decode(byte[] encoding) {
        if (kind == 3) {
            if (encoding.length == 0 || encoding.length % 2 != 0) {
                throw new IllegalArgumentException("Encoding has incorrect length");
            }
            int half = encoding.length / 2;
            return new BigInteger[] {
                    new BigInteger(1, Arrays.copyOfRange(encoding, 0, half)),
                    new BigInteger(1, Arrays.copyOfRange(encoding, half, encoding.length))};
        }
        int[] pos = {0};
        if (encoding.length < 2 || encoding[0] != 0x30) {
            throw new IllegalArgumentException("Malformed signature");
        }
        pos[0] = 1;
        int length = readLength(encoding, pos);
        if (pos[0] + length != encoding.length) {
            throw new IllegalArgumentException("Malformed signature");
        }
        BigInteger r = readInteger(encoding, pos);
        BigInteger s = readInteger(encoding, pos);
        if (pos[0] != encoding.length || r.signum() < 0 || s.signum() < 0
                || !Arrays.equals(encode(r, s), encoding)) {
            throw new IllegalArgumentException("Malformed signature");
        }
        return new BigInteger[] {r, s};
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            return Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return bytes;
    }

    private static void writeLength(ByteArrayOutputStream out, int length) {
        if (length < 128) {
            out.write(length);
            return;
        }
        int size = 0;
        for (int l = length; l != 0; l >>>= 8) {
            size++;
        }
        out.write(0x80 | size);
        for (int i = size - 1; i >= 0; i--) {
            out.write(length >>> (8 * i));
        }
    }

    private static void writeInteger(ByteArrayOutputStream out, BigInteger value) {
        byte[] bytes = value.toByteArray();
        out.write(0x02);
        writeLength(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static int readLength(byte[] in, int[] pos) {
        if (pos[0] >= in.length) {
            throw new IllegalArgumentException("Malformed signature");
        }
        int first = in[pos[0]++] & 0xff;
        if (first < 128) {
            return first;
        }
        int size = first & 0x7f;
        if (size == 0 || size > 4 || pos[0] + size > in.length) {
            throw new IllegalArgumentException("Malformed signature");
        }
        int length = 0;
        for (int i = 0; i < size; i++) {
            length = (length << 8) | (in[pos[0]++] & 0xff);
        }
        if (length < 0) {
            throw new IllegalArgumentException("Malformed signature");
        }
        return length;
    }

    private static BigInteger readInteger(byte[] in, int[] pos) {
        if (pos[0] >= in.length || in[pos[0]++] != 0x02) {
            throw new IllegalArgumentException("Malformed signature");
        }
        int length = readLength(in, pos);
        if (length == 0 || pos[0] + length > in.length) {
            throw new IllegalArgumentException("Malformed signature");
        }
        BigInteger value = new BigInteger(Arrays.copyOfRange(in, pos[0], pos[0] + length));
        pos[0] += length;
        return value;
    }

    /**
     * Kind 28: the Windows font folders that exist, the system's (under %windir%, or C:\Windows
     * when it is not set) before the user's own (under %LOCALAPPDATA%).
     */
    @Override
    public java.util.ArrayList getDirectories() {
        java.util.ArrayList directories = new java.util.ArrayList();
        java.lang.String windir = System.getenv("windir");
        java.lang.String localAppData = System.getenv("LOCALAPPDATA");
        java.lang.String[] candidates = {
                (windir != null ? windir : "C:\\Windows") + "\\Fonts",
                localAppData != null ? localAppData + "\\Microsoft\\Windows\\Fonts" : null};
        for (java.lang.String path : candidates) {
            if (path != null) {
                java.io.File directory = new java.io.File(path);
                if (directory.exists() && directory.canRead()) {
                    directories.add(directory);
                }
            }
        }
        return directories;
    }
}
