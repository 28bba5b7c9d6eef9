package libs;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stand-in for Shizuku's remote process: a process the Shizuku server runs for the app,
 * reached through {@link #process}. The Shizuku server is not part of this build, so no such
 * process can be reached: its streams and exit code are refused and destroy only marks it.
 */
public class ProcessHolder extends Process {
    /** The remote process's interface, as read from the parcel. */
    public RemoteProcess process;
    private volatile boolean destroyed;

    @Override
    public OutputStream getOutputStream() {
        throw new UnsupportedOperationException("Shizuku is not available");
    }

    @Override
    public InputStream getInputStream() {
        throw new UnsupportedOperationException("Shizuku is not available");
    }

    @Override
    public InputStream getErrorStream() {
        throw new UnsupportedOperationException("Shizuku is not available");
    }

    @Override
    public int waitFor() {
        throw new UnsupportedOperationException("Shizuku is not available");
    }

    @Override
    public int exitValue() {
        throw new IllegalThreadStateException("Shizuku is not available");
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
