package libs;

import java.io.IOException;

/**
 * One HTTP/2 stream shared by its source ({@link SourceReader}) and its sink
 * ({@link Http2StreamSink}): its id, its connection, the flow-control counts, the error that ended
 * it, and the timeouts of its reads and writes. Both sides lock on this object.
 */
public final class SharedState {
    /** Frames of the stream go out through this connection. */
    public final Connection connection;
    public final int streamId;
    /** Bytes read and not yet given back to the peer's window. */
    public long unacknowledgedBytes;
    /** Bytes the peer lets this side send. */
    public long writeBytesAvailable;
    /** The reset code that ended the stream, or 0 while none did. */
    public int errorCode;
    /** The error behind {@link #errorCode}, or null. */
    public IOException errorException;
    public final Http2StreamSink sink;
    public final SourceReader source;
    public final StreamTimeout readTimeout = new StreamTimeout(this);
    public final StreamTimeout writeTimeout = new StreamTimeout(this);

    public SharedState(Connection connection, int streamId, long initialWindow, long maxReadBytes) {
        this.connection = connection;
        this.streamId = streamId;
        this.writeBytesAvailable = initialWindow;
        this.sink = new Http2StreamSink(this);
        this.source = new SourceReader(this, maxReadBytes);
    }

    /** Whether both sides are closed or the stream was reset. */
    public synchronized boolean isDone() {
        return errorCode != 0 || (source.closed || source.eof) && (sink.closed || sink.finished);
    }

    /** @throws IllegalStateException when the sink is closed, finished or the stream was reset */
    public void checkWritable() {
        if (sink.closed) {
            throw new IllegalStateException("stream closed");
        }
        if (sink.finished) {
            throw new IllegalStateException("stream finished");
        }
        if (errorCode != 0) {
            throw new IllegalStateException("stream was reset: " + errorCode,
                    errorException);
        }
    }

    /** Called once the source closed: a stream whose sink is still open is cancelled (code 8). */
    public void afterSourceClosed() {
        boolean cancel;
        synchronized (this) {
            cancel = !source.eof && source.closed && (sink.finished || sink.closed);
        }
        if (cancel) {
            closeLater(8);
        } else if (isDone()) {
            connection.removeStream(streamId);
        }
    }

    /** Called once the sink closed: a finished stream leaves the connection. */
    public void afterClose() {
        if (isDone()) {
            connection.removeStream(streamId);
        }
    }

    /** Resets the stream with the code, waking any reader or writer waiting on it. */
    public void closeLater(int code) {
        synchronized (this) {
            if (errorCode != 0) {
                return;
            }
            errorCode = code;
            notifyAll();
        }
        connection.writeReset(streamId, code);
    }

    /** Adds to the bytes the peer lets this side send, waking a waiting writer. */
    public synchronized void addBytesToWriteWindow(long delta) {
        writeBytesAvailable += delta;
        if (delta > 0) {
            notifyAll();
        }
    }

    /** The HTTP/2 connection that carries the streams' frames. */
    public abstract static class Connection {
        /** The peer's settings. */
        public final Settings settings = new Settings();

        /** Sends byteCount bytes of the buffer as DATA frames; last ends the stream. */
        public abstract void sendData(int streamId, boolean last, Buffer2 buffer, long byteCount);

        /** Gives bytes back to the peer's window of the stream (0 for the connection). */
        public abstract void writeWindowUpdate(int streamId, long increment);

        /** Counts bytes read against the connection's window. */
        public abstract void updateReadWindow(long byteCount);

        /** Sends a RST_STREAM frame. */
        public abstract void writeReset(int streamId, int code);

        /** Forgets a finished stream. */
        public abstract void removeStream(int streamId);

        /** Writes out what is buffered. */
        public abstract void flush();
    }

    /** HTTP/2 settings; only the initial window size matters to a stream. */
    public static final class Settings {
        /** The initial window size, 65535 by default (RFC 7540, 6.5.2). */
        public int initialWindowSize = 65535;

        public int windowSize() {
            return initialWindowSize;
        }
    }
}
