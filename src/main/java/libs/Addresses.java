package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;

/**
 * Static helpers: host, port and path of URLs, hex output, and little-endian arrays of 64-bit
 * limbs (limb 0 lowest) as used by binary field elements.
 */
public final class Addresses {

    private Addresses() {
    }

    /**
     * Writes the entry's content into the write end of a pipe that a content provider handed
     * out, then closes it; on a failure the reader sees the error. owner and request are the
     * provider and the call the stream was opened for.
     */
    public static void streamTo(Object owner, FileInfo entry, Object request, android.os.ParcelFileDescriptor pipe) {
        try {
            IoUtils.copy(entry.openInputStream(0L), new android.os.ParcelFileDescriptor.AutoCloseOutputStream(pipe), 65536);
        } catch (Throwable th) {
            AppLog.errorTagged("STREAM", StringUtils.stackTraceOf(th) + " > " + entry.path);
            try {
                pipe.closeWithError(String.valueOf(th.getMessage()));
            } catch (IOException ignored) {
                // The pipe is closed already.
            }
        }
    }

    /** The host of the URL, or "" when it cannot be parsed. */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    /** Same as {@link #getHost(String)}. */
    public static String hostOf(String url) {
        return getHost(url);
    }

    /** The port of the URL, its protocol's default when it names none, -1 when unparsable. */
    public static int getPort(String url) {
        try {
            URL parsed = new URL(url);
            int port = parsed.getPort();
            return port != -1 ? port : parsed.getDefaultPort();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The path of an absolute URL (with its query when withQuery is set); anything that is no
     * absolute URL is returned as it is.
     */
    public static String toRelativeUrl(String url, boolean withQuery) {
        try {
            URL parsed = new URL(url);
            String path = parsed.getPath();
            if (path.length() == 0) {
                path = "/";
            }
            String query = parsed.getQuery();
            return withQuery && query != null ? path + "?" + query : path;
        } catch (Exception e) {
            return url;
        }
    }

    /** Writes the byte as two upper-case hex digits. */
    public static void writeHexByte(byte b, OutputStream out) throws IOException {
        out.write(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
        out.write(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
    }

    /** The limbs as an unsigned number. */
    public static BigInteger toBigInteger(long[] limbs) {
        BigInteger result = BigInteger.ZERO;
        for (int i = limbs.length - 1; i >= 0; i--) {
            long limb = limbs[i];
            result = result.shiftLeft(64).or(BigInteger.valueOf(limb >>> 1).shiftLeft(1).or(BigInteger.valueOf(limb & 1L)));
        }
        return result;
    }

    public static boolean isZero(long[] limbs) {
        for (long limb : limbs) {
            if (limb != 0L) {
                return false;
            }
        }
        return true;
    }

    public static boolean isOne(long[] limbs) {
        if (limbs[0] != 1L) {
            return false;
        }
        for (int i = 1; i < limbs.length; i++) {
            if (limbs[i] != 0L) {
                return false;
            }
        }
        return true;
    }

    public static boolean areEqual(long[] a, long[] b) {
        return java.util.Arrays.equals(a, b);
    }
}
