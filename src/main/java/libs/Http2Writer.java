package libs;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;

/**
 * Writes the frames of an HTTP/2 connection (RFC 7540, 4.1): each a nine-byte header (24-bit
 * payload length, type, flags and 31-bit stream id) and its payload. Writes are serialized on
 * this writer; frames go out when {@link #flush} is called.
 */
public final class Http2Writer implements Closeable {
    private static final int TYPE_DATA = 0x0;
    private static final int TYPE_RST_STREAM = 0x3;
    private static final int TYPE_PING = 0x6;
    private static final int TYPE_GOAWAY = 0x7;
    private static final int TYPE_WINDOW_UPDATE = 0x8;
    private static final int FLAG_END_STREAM = 0x1;
    private static final int FLAG_ACK = 0x1;

    /** Where the frames go. */
    public final DataSink sink;
    /** Whether this side is the client. */
    public final boolean client;
    /** The largest payload of a frame; 16384 until the peer allows more. */
    public int maxFrameSize = 16384;
    /** Set once closed; later writes fail. */
    public boolean closed;

    public Http2Writer(DataSink sink, boolean client) {
        this.sink = sink;
        this.client = client;
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("closed");
        }
    }

    private void frameHeader(int streamId, int length, int type, int flags) throws IOException {
        sink.writeByte((length >>> 16) & 0xff);
        sink.writeByte((length >>> 8) & 0xff);
        sink.writeByte(length & 0xff);
        sink.writeByte(type & 0xff);
        sink.writeByte(flags & 0xff);
        sink.writeInt(streamId & 0x7fffffff);
    }

    /**
     * A DATA frame of byteCount bytes taken from the source's read position; outFinished ends the
     * stream.
     */
    public synchronized void data(boolean outFinished, int streamId, DataBuffer source, int byteCount) throws IOException {
        checkOpen();
        frameHeader(streamId, byteCount, TYPE_DATA, outFinished ? FLAG_END_STREAM : 0);
        if (byteCount > 0) {
            synchronized (source) {
                byte[] bytes = source.toByteArray();
                if (source.offset + byteCount > bytes.length) {
                    throw new EOFException();
                }
                sink.write(bytes, source.offset, byteCount);
                source.offset += byteCount;
            }
        }
    }

    /** A RST_STREAM frame: the stream ends with the error code. */
    public synchronized void writeRstStream(int streamId, int errorCode) throws IOException {
        checkOpen();
        frameHeader(streamId, 4, TYPE_RST_STREAM, 0);
        sink.writeInt(errorCode);
        sink.flush();
    }

    /** Same as {@link #writeRstStream}. */
    public void writeReset(int streamId, int errorCode) throws IOException {
        writeRstStream(streamId, errorCode);
    }

    /** A PING frame with the two payload words; ack answers the peer's ping. */
    public synchronized void writePing(int payload1, int payload2, boolean ack) throws IOException {
        checkOpen();
        frameHeader(0, 8, TYPE_PING, ack ? FLAG_ACK : 0);
        sink.writeInt(payload1);
        sink.writeInt(payload2);
        sink.flush();
    }

    /**
     * A GOAWAY frame: the last stream this side handled, the error code and the debug data; no
     * new streams follow it.
     */
    public synchronized void goAway(int lastGoodStreamId, int errorCode, byte[] debugData) throws IOException {
        checkOpen();
        frameHeader(0, 8 + debugData.length, TYPE_GOAWAY, 0);
        sink.writeInt(lastGoodStreamId);
        sink.writeInt(errorCode);
        sink.write(debugData);
        sink.flush();
    }

    /** A WINDOW_UPDATE frame: the peer may send increment more bytes on the stream (0: all). */
    public synchronized void windowUpdate(int streamId, long increment) throws IOException {
        checkOpen();
        frameHeader(streamId, 4, TYPE_WINDOW_UPDATE, 0);
        sink.writeInt((int) increment);
        sink.flush();
    }

    /** Sends what is buffered. */
    public synchronized void flush() throws IOException {
        checkOpen();
        sink.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
        sink.close();
    }
}
