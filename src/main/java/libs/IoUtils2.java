package libs;

import android.os.Looper;

import java.io.Closeable;

/**
 * Helpers of the network file systems.
 */
public final class IoUtils2 {

    private IoUtils2() {
    }

    /** Whether the caller is the main thread, where network work must be moved to a task. */
    public static boolean shouldRunAsTask() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Closes the stream or handle, ignoring null and any failure. */
    public static void closeStream(Object stream) {
        if (stream instanceof Closeable) {
            try {
                ((Closeable) stream).close();
            } catch (Throwable ignored) {
            }
        } else if (stream instanceof AutoCloseable) {
            try {
                ((AutoCloseable) stream).close();
            } catch (Throwable ignored) {
            }
        }
    }
}
