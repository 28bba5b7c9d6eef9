package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream reading and runtime facts used by the archive helpers.
 */
public final class AppLog2 {

    private AppLog2() {
    }

    /**
     * Reads the stream to its end, or to limit bytes when limit is above 0, in chunks of
     * bufferSize; closes the stream afterwards when close is set.
     */
    public static byte[] readAll(InputStream in, int bufferSize, long limit, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
            byte[] buffer = new byte[bufferSize];
            long total = 0L;
            while (limit <= 0L || total < limit) {
                int wanted = limit <= 0L ? bufferSize : (int) Math.min(bufferSize, limit - total);
                int read = in.read(buffer, 0, wanted);
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                total += read;
            }
            return out.toByteArray();
        } finally {
            if (close) {
                in.close();
            }
        }
    }

    /**
     * True on the old Dalvik virtual machine, whose version numbers start with 1 (ART's start
     * with 2).
     */
    public static boolean isLegacyRuntime() {
        String version = System.getProperty("java.vm.version");
        return version != null && version.startsWith("1.") && System.getProperty("java.vm.name", "").contains("Dalvik");
    }
}
