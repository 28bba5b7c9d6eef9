package libs;

import java.io.BufferedWriter;
import java.net.Socket;

import javax.net.ssl.SSLContext;

/**
 * One client's FTP control connection, run on its own thread: reads and answers commands until
 * the client leaves or the connection fails, then frees its place on the server. socket is the
 * connection commands travel on; after AUTH TLS it is the TLS socket over plainSocket.
 */
public final class ControlSession implements Runnable {
    public final FtpServer server;
    /** The connection as accepted. */
    public final Socket plainSocket;
    public volatile Socket socket;
    /** Offers TLS on the connection (AUTH TLS) and for data; null when TLS is off. */
    public final SSLContext sslContext;
    /** Made on first use over socket; dropped when socket changes. */
    public LineReader reader;
    public BufferedWriter writer;
    /** Set when the server stops: the session ends once its current read returns. */
    public volatile boolean closed;

    public ControlSession(FtpServer server, Socket socket, SSLContext sslContext) {
        this.server = server;
        this.plainSocket = socket;
        this.socket = socket;
        this.sslContext = sslContext;
    }

    @Override
    public void run() {
        DataConnection data = new DataConnection(sslContext, server.requireTls, 0);
        try {
            // A server socket with TLS hands out TLS sockets: they are handshaken first.
            server.performTlsHandshake(plainSocket);
            String clientAddress = plainSocket.getInetAddress().getHostAddress();
            FtpSession session = new FtpSession(server.hostName, clientAddress, new TaggedHolder(this, (byte) 27), data, server.workerFactory);
            while (!closed && !socket.isClosed() && !Thread.currentThread().isInterrupted()) {
                if (!session.processCommand()) {
                    break;
                }
            }
        } catch (Throwable e) {
            AppLog.debugTagged("FTPd", "Session > " + StringUtils2.stackTraceOf(e));
        } finally {
            data.reset();
            ByteUtils2.closeSocket(socket);
            ByteUtils2.closeSocket(plainSocket);
            server.removeConnection(this);
        }
    }
}
