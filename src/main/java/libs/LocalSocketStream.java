package libs;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An output stream that passes data to a process started through {@link RootFileOperations}.
 * <p/>
 * The data goes through a {@link android.net.LocalSocket} bound to a temporary path, which is removed on close.
 */
public final class LocalSocketStream extends OutputStream {
    public final LocalServerSocket serverSocket;
    public LocalSocket clientSocket;
    public OutputStream outputStream;
    public final File tempFile;

    /**
     * Starts the stream-in for {@code method} and waits for it to connect to the socket.
     *
     * @param bufferSize The send buffer size of the socket.
     * @param method     Passed to the root shell together with the socket path.
     * @throws IOException if an error occurs starting or connecting the stream
     */
    public LocalSocketStream(int bufferSize, String method, boolean isAlternateKey)
            throws IOException {
        // Setup socket for the remote process to connect back to
        final String token = UUID.randomUUID().toString().substring(0, 8);
        tempFile = new File("/data/local/tmp", "mix_out_" + token);
        String socketName = tempFile.getAbsolutePath();
        this.serverSocket = new LocalServerSocket(socketName);

        try {
            if (!RootFileOperations.getInstance().startStreamIn(method, socketName, isAlternateKey)) {
                throw new IOException("Failed to start stream-in for " + method);
            }

            // Blocks until the remote process connects
            clientSocket = serverSocket.accept();
            clientSocket.setSendBufferSize(bufferSize);
            outputStream = clientSocket.getOutputStream();
        } catch (Throwable e) {
            close();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            ErrorLog.fail(ErrorFormat.describe(e));
            throw null;
        }
    }

    @Override
    public void close() {
        ByteUtils2.closeStream(outputStream);
        outputStream = null;

        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (Throwable ignore) {
            }
        }
        clientSocket = null;

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Throwable ignore) {
            }
        }
        SdStorage.delete(tempFile, false);
    }


    @Override
    public void flush() throws IOException {
        if (outputStream != null) {
            outputStream.flush();
        } else {
            ErrorLog.fail("Stream closed");
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (outputStream != null) {
            outputStream.write(oneByte);
        } else {
            ErrorLog.fail("Stream closed");
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (outputStream != null) {
            outputStream.write(buffer, offset, count);
        } else {
            ErrorLog.fail("Stream closed");
        }
    }
}
