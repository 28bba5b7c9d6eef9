/*
 * Opens a local server socket at a random file name, asks the root helper to stream the byte range
 * into it, and accepts its connection. Each read, skip or available call then goes to that
 * connection's stream. If stream-out fails to start or any step throws, close releases what was
 * opened before the error leaves the constructor. After close, input is null and these calls
 * report "Stream closed" through ErrorLog.raise.
 */
package libs;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Reads a byte range of path that RootFileOperations writes into a local socket created under
 * /data/local/tmp.
 */
public final class LocalSocketInputStream extends InputStream {
    public final java.io.File socketFile;
    public final LocalServerSocket serverSocket;
    public LocalSocket socket;
    public InputStream input;

    public LocalSocketInputStream(java.lang.String path, long offset, long length, int receiveBufferSize) {
        try {
            // Eight characters of a random UUID make it unlikely that two streams share a socket
            // name.
            java.lang.String substring = UUID.randomUUID().toString().substring(0, 8);
            this.socketFile = new java.io.File("/data/local/tmp", "mix_in_".concat(substring));
            java.lang.String absolutePath = this.socketFile.getAbsolutePath();
            this.serverSocket = new LocalServerSocket(absolutePath);
            try {
                // The helper is started before accept, which blocks until a client connects to the
                // socket.
                if (RootFileOperations.getInstance().streamOut(path, absolutePath, offset, length)) {
                    this.socket = this.serverSocket.accept();
                    this.socket.setReceiveBufferSize(receiveBufferSize);
                    this.input = this.socket.getInputStream();
                    return;
                }
                throw new IOException("Failed to start stream-out for " + path);
            } catch (Throwable th) {
                close();
                // An IOException leaves as is; anything else is reported through ErrorLog.raise.
                if (th instanceof IOException) {
                    throw ((IOException) th);
                }
                ErrorLog.raise(StringUtils2.getMessage(th));
                throw null;
            }
        } catch (Throwable th) {
            // Rethrows whatever reached here without wrapping, checked or not, so the constructor
            // needs no throws clause.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final int available() throws IOException {
        if (this.input != null) {
            return this.input.available();
        }
        ErrorLog.raise("Stream closed");
        return 0;
    }

    @Override
    public final void close() {
        // Releases input, socket and server socket in that order, ignoring close failures so the
        // socket file is still deleted.
        ByteUtils2.closeStream(this.input);
        this.input = null;
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Throwable th) {
            }
        }
        this.socket = null;
        if (this.serverSocket != null) {
            try {
                this.serverSocket.close();
            } catch (Throwable th2) {
            }
        }
        SdStorage.delete(this.socketFile, false);
    }

    @Override
    public final int read() throws IOException {
        if (this.input != null) {
            return this.input.read();
        }
        ErrorLog.raise("Stream closed");
        return 0;
    }

    @Override
    public final int read(byte[] bArr) throws IOException {
        return read(bArr, 0, bArr.length);
    }

    @Override
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        if (this.input != null) {
            return this.input.read(bArr, i, i2);
        }
        ErrorLog.raise("Stream closed");
        return 0;
    }

    @Override
    public final long skip(long j) throws IOException {
        if (this.input != null) {
            return this.input.skip(j);
        }
        ErrorLog.raise("Stream closed");
        return 0;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable propagates;
        // the return type only lets callers write throw.
        throw (T) thrown;
    }
}
