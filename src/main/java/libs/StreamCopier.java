package libs;

import com.fenbemex.ProgressListener;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Copies a stream into another under the names the network file systems use; IoUtils.copyStream
 * does the work.
 */
public final class StreamCopier {

    private StreamCopier() {
    }

    /**
     * Copies the input (after skipping skipCount bytes) into the output, reporting progress
     * against totalSize; both are closed at the end when closeBoth is set. Returns the bytes
     * copied.
     */
    public static long copyStream(InputStream in, Closeable out, long skipCount, long totalSize, int bufferSize,
                                  ProgressListener progress, boolean closeBoth) {
        return IoUtils.copyStream(in, out, skipCount, totalSize, bufferSize, progress, closeBoth);
    }

    public static long copy(InputStream in, Closeable out, long skipCount, long totalSize, int bufferSize,
                            ProgressListener progress, boolean closeBoth) { return copyStream(in, out, skipCount, totalSize, bufferSize, progress, closeBoth); }
}
