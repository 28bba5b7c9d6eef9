package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The output stream of an FTP data connection: writes go to the socket's stream, and closing
 * it closes the stream and the socket and lets the callback finish the transfer.
 */
public final class SocketWriter extends OutputStream {
    public final Socket socket;
    public final OutputStream stream;
    public final StreamCallback callback;
    /** Set once closed, so a second close does nothing. */
    public boolean closed;

    public SocketWriter(Socket socket, OutputStream stream, StreamCallback callback) {
        this.socket = socket;
        this.stream = stream;
        this.callback = callback;
    }

    @Override
    public void write(int b) throws IOException {
        this.stream.write(b);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        this.stream.write(data, offset, length);
    }

    @Override
    public void flush() throws IOException {
        this.stream.flush();
    }

    /** Closes the stream and the socket, then has the callback read the transfer's reply. */
    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        ByteUtils2.closeStream(this.stream);
        ByteUtils2.closeSocket(this.socket);
        this.callback.onClosed(this.stream);
    }
}
