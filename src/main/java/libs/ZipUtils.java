package libs;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Calendar;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public abstract class ZipUtils {
    /**
     * Regex for one literal backslash; the Java string holds two.
     */
    public static final Pattern backslashPattern = Pattern.compile("\\\\");

    public static java.lang.String normalizePath(java.lang.String path) {
        if (path == null) {
            return null;
        }
        java.lang.String result = backslashPattern.matcher(path).replaceAll("/");
        // A non-null path must be non-empty, because charAt(0) throws on an empty string. Example:
        // dir\sub\ becomes /dir/sub/ before the trailing-slash step.
        if (result.charAt(0) != '/') {
            result = "/" + result;
        }
        if (result.charAt(result.length() - 1) == '/') {
            result = StringHelper.trimEnds(1, 0, result);
        }
        return result;
    }

    public static long computeCrc32(FileInfo informerExecutor, Thread thread) {
        try {
            InputStream stream = null;
            try {
                // Reads from offset 0 in 16 KiB chunks.
                stream = informerExecutor.openInput(0L);
                byte[] buffer = new byte[16384];
                CRC32 crc32 = new CRC32();
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        return crc32.getValue();
                    }
                    crc32.update(buffer, 0, read);
                    // The interrupt flag of the given thread, not necessarily the current one, is
                    // checked after each chunk; a set flag aborts with InterruptedIOException.
                    if (thread.isInterrupted()) {
                        throw new InterruptedIOException();
                    }
                }
            } finally {
                // The stream is closed on every exit, including end of data and errors.
                ByteUtils2.closeStream(stream);
            }
        } catch (Throwable t) {
            // sneakyThrow never returns, so this throw only satisfies the compiler; the original
            // exception, checked or not, reaches the caller unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * The general purpose flag bits an entry of this name needs: bit 11 (0x800, the name is
     * UTF-8) when it holds characters beyond ASCII, else none.
     */
    public static int analyzeName(java.lang.String name) {
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) > 0x7f) {
                return 0x800;
            }
        }
        return 0;
    }

    // Packs a timestamp into the MS-DOS date/time format used by zip entries.
    public static int toDosTime(long timestampMs) {
        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the packed fields are local time.
        cal.setTimeInMillis(timestampMs);

        int year = cal.get(Calendar.YEAR);
        // The year field counts up from 1980 and cannot go below it, so earlier times get a fixed
        // value instead.
        if (year < 1980) {

            return 0x210000;
        }
        // Seconds are stored halved, so odd seconds round down. Example: year 2000 stores 20 in
        // the top bits, Calendar's month index 2 becomes 3, and 31 seconds becomes 15.
        return (year - 1980) << 25
                | (cal.get(Calendar.MONTH) + 1) << 21
                | cal.get(Calendar.DATE) << 16
                | cal.get(Calendar.HOUR_OF_DAY) << 11
                | cal.get(Calendar.MINUTE) << 5
                | cal.get(Calendar.SECOND) >> 1;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at run time, and T is inferred as RuntimeException at
        // the call site, so callers need no throws clause.
        throw (T) thrown;
    }
}
