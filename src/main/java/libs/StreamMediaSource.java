/*
 * Adapts a FileInfo to Android's MediaDataSource by serving readAt calls from one open
 * InputStream. position records where that stream currently stands. Sequential reads and short
 * forward jumps reuse the stream, while backward seeks or jumps larger than bufferSize close it
 * and open a new one at the requested offset. Cancellation is detected through the
 * CancellationSignal, whose listener is registered in the constructor, and through the watched
 * thread. Either one turns a read, or a failure during it, into an InterruptedIOException.
 */
package libs;

import android.media.MediaDataSource;
import android.os.CancellationSignal;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public final class StreamMediaSource extends MediaDataSource {
    public volatile InputStream stream;
    public final CancellationSignal cancelSignal;
    public final FileInfo source;
    public long position;
    public final int bufferSize;
    public final long totalSize;
    public final Thread thread;

    public StreamMediaSource(FileInfo source, CancellationSignal signal, Thread thread) {
        this.source = source;
        this.cancelSignal = signal;
        this.thread = thread;
        this.bufferSize = source.getDeviceType();
        this.totalSize = source.size;
        signal.setOnCancelListener(new CancelListener(this));
    }

    @Override
    public void close() {
        ByteUtils2.closeStream(this.stream);
    }

    @Override
    public long getSize() {
        // Reports -1 for a zero or negative size, which MediaDataSource treats as an unknown
        // length.
        return totalSize > 0 ? totalSize : -1;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Cancellation is checked before any I/O, so a cancelled read never opens or skips.
        if (CancelChecks.isInterrupted(thread)
                || (cancelSignal != null && cancelSignal.isCanceled())) {
            throw new InterruptedIOException();
        }
        try {
            // Reopen unless the target lies within a short forward skip of the current stream
            if (stream == null || position < this.position || position - this.position > (long) bufferSize) {
                ByteUtils2.closeStream(stream);
                InputStream src = source.openStream(position);
                if (src == null) {
                    throw new FileNotFoundException();
                }
                // Streams that are not already counting are wrapped with the total size and the
                // start offset.
                if (!(src instanceof ResumableCountingInputStream)) {
                    src = new ResumableCountingInputStream(src, this.totalSize, null, position);
                }
                this.stream = src;
                // After a reopen, position equals the target, so the skip below does nothing.
                this.position = position;
            }

            // Handles a forward gap within bufferSize; for example, with the stream at 1000, a
            // request at 1500 and bufferSize 4096, it skips 500 bytes instead of reopening.
            if (position != this.position) {
                IoUtils.skipFully(stream, position - this.position);
                this.position = position;
            }

            int bytesRead = stream.read(buffer, offset, size);
            // Only positive counts advance position; a -1 at end of stream is passed through
            // unchanged.
            if (bytesRead > 0) {
                this.position += (long) bytesRead;
            }
            return bytesRead;
        } catch (Throwable throwable) {
            // The FileNotFoundException above is also caught here, so it reaches callers wrapped
            // in an IOException unless cancellation explains the failure.
            if (!CancelChecks.isCancelException(throwable)
                    && !CancelChecks.isInterrupted(thread)
                    && (cancelSignal == null || !cancelSignal.isCanceled())) {
                throw new IOException("readAt", throwable);
            }
            throw new InterruptedIOException();
        }
    }
}
