package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared stream and byte helpers: copying a stream, closing several resources, and packing
 * words into byte arrays.
 */
public class Closer {
    /** The buffer size used when the caller gives none. */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Copies in to out until in ends; neither is closed. Returns the bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0L;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        out.flush();
        return total;
    }

    /**
     * Copies in to out through a buffer of bufferSize bytes, then closes both, so what was
     * written is complete on return. Returns the bytes copied.
     */
    public static long copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        try {
            byte[] buffer = new byte[bufferSize > 0 ? bufferSize : BUFFER_SIZE];
            long total = 0L;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
            }
            out.flush();
            return total;
        } finally {
            closeAll(in, out);
        }
    }

    /**
     * Closes each resource that is not null; a failure to close one does not stop the others and
     * is not passed on.
     */
    public static void closeAll(AutoCloseable... resources) {
        for (AutoCloseable resource : resources) {
            if (resource != null) {
                try {
                    resource.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes n into bs from off, most significant byte first.
     */
    public static void writeInt(int n, int off, byte[] bs) {
        bs[off] = (byte) (n >>> 24);
        bs[off + 1] = (byte) (n >>> 16);
        bs[off + 2] = (byte) (n >>> 8);
        bs[off + 3] = (byte) n;
    }

    // Other name of writeInt.
    public static void putInt(int n, int off, byte[] bs) { writeInt(n, off, bs); }

    /**
     * Writes n into bs from off, most significant byte first.
     */
    public static void longToBigEndian(long n, int off, byte[] bs) {
        writeInt((int) (n >>> 32), off, bs);
        writeInt((int) n, off + 4, bs);
    }

    // Other name of longToBigEndian.
    public static void writeLong(long n, int off, byte[] bs) { longToBigEndian(n, off, bs); }

    /**
     * Writes n into bs from off, least significant byte first.
     */
    public static void putLong(long n, int off, byte[] bs) {
        for (int i = 0; i < 8; i++) {
            bs[off + i] = (byte) (n >>> (i * 8));
        }
    }

    /**
     * Writes the words into block, each most significant byte first.
     */
    public static void storeBlock(byte[] block, int[] words) {
        for (int i = 0; i < words.length; i++) {
            writeInt(words[i], i * 4, block);
        }
    }
}
