package libs;

import org.bouncycastle.math.ec.custom.sec.SecT233Field;

import java.io.File;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

/**
 * Which failures count as a cancellation, a few shared checks and settings, and arithmetic in
 * GF(2^233) (elements as four longs, unreduced products as eight).
 */
public final class ErrorPolicy {
    /** Whether SMB connections follow DFS referrals; set from the server's settings. */
    public static boolean dfsEnabled;

    /** 100-nanosecond ticks from 1601-01-01 to 1970-01-01. */
    private static final long FILETIME_EPOCH_TICKS = 116444736000000000L;

    private ErrorPolicy() {
    }

    /**
     * Whether the work (a thread or a future) was cancelled.
     */
    public static boolean isCancelled(Object work) {
        return CancelChecks.isCancelled(work);
    }

    /**
     * Whether the error means the operation was aborted rather than failed.
     */
    public static boolean isAborted(Throwable error) {
        return CancelChecks.isCancellation(error);
    }

    /**
     * Whether the error is one not to report: a cancellation.
     */
    public static boolean shouldIgnore(Throwable error) {
        return CancelChecks.isCancellation(error);
    }

    /**
     * Whether the file is there to be read.
     */
    public static boolean isAvailable(File file) {
        return CancelChecks.exists(file);
    }

    /**
     * Reads a Windows FILETIME: 100-nanosecond ticks since 1601-01-01 in 64 bits.
     */
    public static FileTime readFileTime(OutputBuffer in) {
        long ticks = in.readLong();
        long micros = (ticks - FILETIME_EPOCH_TICKS) / 10L;
        return FileTime.from(micros, TimeUnit.MICROSECONDS);
    }

    /**
     * The Windows FILETIME ticks of time, as readFileTime reads them: 100-nanosecond ticks since
     * 1601-01-01, to the microsecond.
     */
    public static long toFileTimeTicks(FileTime time) {
        return time.to(TimeUnit.MICROSECONDS) * 10L + FILETIME_EPOCH_TICKS;
    }

    /** z = x * y, reduced. */
    public static void multiply(long[] x, long[] y, long[] z) {
        SecT233Field.multiply(x, y, z);
    }

    /** z = x * x, reduced. */
    public static void square(long[] x, long[] z) {
        SecT233Field.square(x, z);
    }

    /** z = x squared n times, reduced. */
    public static void squareN(long[] x, int n, long[] z) {
        SecT233Field.squareN(x, n, z);
    }

    /** zz = x * x, unreduced in eight words. */
    public static void squareWide(long[] x, long[] zz) {
        java.util.Arrays.fill(zz, 0L);
        SecT233Field.squareAddToExt(x, zz);
    }

    /** zz = x * y, unreduced in eight words. */
    public static void multiplyWide(long[] x, long[] y, long[] zz) {
        java.util.Arrays.fill(zz, 0L);
        SecT233Field.multiplyAddToExt(x, y, zz);
    }

    /** zz = xx + yy for unreduced eight-word values. */
    public static void addWide(long[] xx, long[] yy, long[] zz) {
        SecT233Field.addExt(xx, yy, zz);
    }

    /** z = xx reduced from eight words to four. */
    public static void reduce(long[] xx, long[] z) {
        SecT233Field.reduce(xx, z);
    }
}
