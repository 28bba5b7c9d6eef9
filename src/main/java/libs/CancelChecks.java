package libs;

import android.content.res.AssetManager;

import exceptions.MiInterruptedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.math.BigInteger;
import java.nio.channels.ClosedByInterruptException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks for cancelled work (interrupted threads, cancelled tasks and the exceptions that
 * report them), small file checks, and reads and writes of numbers in byte arrays
 * (little-endian unless named otherwise), and the arithmetic of the secp160r1 prime field
 * (p = 2^160 - 2^31 - 1, five little-endian 32-bit limbs).
 */
public class CancelChecks {

    /** The secp160r1 prime 2^160 - 2^31 - 1 as five little-endian 32-bit limbs. */
    public static final int[] prime = {0x7FFFFFFF, -1, -1, -1, -1};

    private static final BigInteger P160 = FeatureFlags.toBigInteger(prime);

    /** out = a * b mod p; out may be a or b. */
    public static void multiply(int[] a, int[] b, int[] out) {
        FeatureFlags.fromBigInteger(FeatureFlags.toBigInteger(a).multiply(FeatureFlags.toBigInteger(b)).mod(P160), out);
    }

    /** out = a^2 mod p. */
    public static void square(int[] a, int[] out) {
        multiply(a, a, out);
    }

    /** out = a^(2^n) mod p: n squarings. */
    public static void squareN(int n, int[] a, int[] out) {
        BigInteger value = FeatureFlags.toBigInteger(a);
        for (int i = 0; i < n; i++) {
            value = value.multiply(value).mod(P160);
        }
        FeatureFlags.fromBigInteger(value, out);
    }

    /** out = a - b mod p. */
    public static void subtract(int[] a, int[] b, int[] out) {
        FeatureFlags.fromBigInteger(FeatureFlags.toBigInteger(a).subtract(FeatureFlags.toBigInteger(b)).mod(P160), out);
    }

    /** Share of the heap the PDF renderer may use for its caches. */
    public static float memoryRatio = 0.3F;

    /** The app's assets, set when the PDF reader first needs its fonts. */
    public static AssetManager assets;

    /** Whether the work was cancelled: an interrupted thread or a cancelled or done future. */
    public static boolean isCancelled(Object work) {
        if (work instanceof Thread) {
            return ((Thread) work).isInterrupted();
        }
        if (work instanceof Future) {
            return ((Future) work).isCancelled();
        }
        return false;
    }

    public static boolean isInterrupted(Object work) { return isCancelled(work); }
    public static boolean isThreadCancelled(Object work) { return isCancelled(work); }

    /** Whether the thread is alive and not interrupted. */
    public static boolean isThreadValid(Thread thread) {
        return thread != null && thread.isAlive() && !thread.isInterrupted();
    }

    /** Throws MiInterruptedException when the thread has been interrupted. */
    public static void ensureNotCancelled(Thread thread) {
        if (isCancelled(thread)) {
            throw new MiInterruptedException();
        }
    }

    /** Whether the flag asks the work to stop. */
    public static boolean shouldAbort(AtomicBoolean cancelFlag) {
        return cancelFlag != null && cancelFlag.get();
    }

    /**
     * Whether the error, or one of its causes, reports cancelled work: an interruption, a
     * cancelled task or the app's own MiInterruptedException.
     */
    public static boolean isCancellation(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof InterruptedException || t instanceof InterruptedIOException
                    || t instanceof ClosedByInterruptException || t instanceof CancellationException
                    || t instanceof MiInterruptedException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    public static boolean isCancelException(Throwable error) { return isCancellation(error); }
    public static boolean isInterruption(Throwable error) { return isCancellation(error); }
    public static boolean isAbortError(Throwable error) { return isCancellation(error); }

    /** Whether the file is there. */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(File file) { return exists(file); }
    public static boolean isValid(File file) { return exists(file); }

    /** Whether the folder is there (made when missing) and can be written. */
    public static boolean isUsableDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /** Opens a file of the app's assets. */
    public static InputStream openAsset(String path) throws IOException {
        return assets.open(path);
    }

    /** The unsigned 16-bit little-endian number at pos. */
    public static int readUnsignedShort(int pos, byte[] data) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    /** The 24-bit little-endian number at pos. */
    public static int getInt24(int pos, byte[] data) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16);
    }

    /** The 32-bit little-endian number at pos. */
    public static int getInt(int pos, byte[] data) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16)
                | ((data[pos + 3] & 0xFF) << 24);
    }

    public static int readInt(int pos, byte[] data) { return getInt(pos, data); }

    /** The unsigned 32-bit little-endian number at pos. */
    public static long readUnsignedInt(int pos, byte[] data) {
        return getInt(pos, data) & 0xFFFFFFFFL;
    }

    public static long readUInt(int pos, byte[] data) { return readUnsignedInt(pos, data); }

    /** The unsigned 32-bit big-endian number at pos. */
    public static long getUInt(int pos, byte[] data) {
        return ((data[pos] & 0xFFL) << 24) | ((data[pos + 1] & 0xFFL) << 16) | ((data[pos + 2] & 0xFFL) << 8)
                | (data[pos + 3] & 0xFFL);
    }

    /** The 64-bit little-endian number at pos. */
    public static long getLong(int pos, byte[] data) {
        return (getInt(pos, data) & 0xFFFFFFFFL) | ((long) getInt(pos + 4, data) << 32);
    }

    /** Writes the low 16 bits of the value little-endian at pos. */
    public static void writeShort(int pos, int value, byte[] data) {
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >>> 8);
    }

    public static void putShort(int pos, int value, byte[] data) { writeShort(pos, value, data); }
}
