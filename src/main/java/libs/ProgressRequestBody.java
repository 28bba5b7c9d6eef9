package libs;

import com.fenbemex.ProgressListener;

import exceptions.MiInterruptedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.MessageDigest;

/**
 * An upload's body: the content is read from a stream in chunks of bufferSize bytes and written
 * to the request, each chunk reported to the listener. Interrupting the transfer's thread stops
 * the upload.
 */
public final class ProgressRequestBody extends RequestBody {

    /** Number of bytes the stream gives, or -1 when it is not known. */
    public final long length;
    /** Whether the stream stays open after the content is written; otherwise it is closed. */
    public final boolean keepOpen;
    /** Fed every byte written when not null, so the content's hash is known after the upload. */
    public final MessageDigest digest;
    public final int bufferSize;
    public final InputStream stream;
    public final ProgressListener listener;
    /** The thread the transfer runs for; its interruption cancels the upload. */
    public final Thread thread;

    public ProgressRequestBody(HttpMediaType type, long length, boolean keepOpen, MessageDigest digest, int bufferSize,
            InputStream stream, ProgressListener listener, Thread thread) {
        this.mediaType = type;
        this.length = length;
        this.keepOpen = keepOpen;
        this.digest = digest;
        this.bufferSize = bufferSize;
        this.stream = stream;
        this.listener = listener;
        this.thread = thread;
    }

    @Override
    public long contentLength() {
        return length;
    }

    /**
     * Copies the stream to the sink until it ends. The listener gets the bytes sent so far and the
     * length after each chunk.
     */
    @Override
    public void writeTo(BufferedSink sink) {
        byte[] buffer = new byte[bufferSize];
        long sent = 0L;
        try {
            int n;
            while ((n = stream.read(buffer)) != -1) {
                if (CancelChecks.isCancelled(thread)) {
                    throw new MiInterruptedException();
                }
                sink.write(n == buffer.length ? buffer : java.util.Arrays.copyOf(buffer, n));
                if (digest != null) {
                    digest.update(buffer, 0, n);
                }
                sent += n;
                if (listener != null) {
                    listener.onProgress(sent, length);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            if (!keepOpen) {
                IoCloser.closeSilently(stream);
            }
        }
    }
}
