package libs;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying; see {@link IoUtils}.
 */
public final class StreamHelper {

    private StreamHelper() {
    }

    /** Copies in to out with a buffer of bufferSize bytes, then closes both; returns the count. */
    public static long copy(InputStream in, OutputStream out, int bufferSize) {
        return IoUtils.copy(in, out, bufferSize);
    }
}
