package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream over a random access file: an FTP upload that resumes inside a file writes
 * through it from the position the file was moved to. Closing the stream closes the file.
 */
public final class CallbackFileOutputStream extends OutputStream {
    /** The temporary path the upload is staged under. */
    public final String tempPath;
    public final RandomAccessStream file;
    /** The FTP request the data belongs to. */
    public final FtpRequest request;

    public CallbackFileOutputStream(String tempPath, RandomAccessStream file, FtpRequest request) {
        this.tempPath = tempPath;
        this.file = file;
        this.request = request;
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
