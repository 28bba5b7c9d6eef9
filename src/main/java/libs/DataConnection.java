package libs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * The data channel of one FTP session. Passive mode (PASV, EPSV) listens on serverSocket for the
 * client; active mode (PORT, EPRT) connects to remoteAddress and remotePort. reset drops either
 * before the next command sets it up again.
 */
public final class DataConnection {
    public final SSLContext sslContext;
    public final boolean strictTls;
    /** First port tried for passive listening; 0 takes any free port. */
    public final int basePort;
    public ServerSocket serverSocket;
    public InetAddress remoteAddress;
    public int remotePort;

    public DataConnection(SSLContext sslContext, boolean strictTls, int basePort) {
        this.sslContext = sslContext;
        this.strictTls = strictTls;
        this.basePort = basePort;
    }

    /** Closes the passive listener and forgets the active-mode address. */
    public final void reset() {
        ByteUtils2.closeServerSocket(serverSocket);
        serverSocket = null;
        remoteAddress = null;
        remotePort = 0;
    }

    /**
     * The data socket for the next transfer, or null when neither mode was set up. In active mode
     * the connection is wrapped in TLS (server side) when the control connection uses TLS, whose
     * session controlSession is.
     */
    public final Socket acceptDataSocket(SSLSession controlSession) throws IOException {
        ServerSocket listener = serverSocket;
        if (listener != null) {
            try {
                return listener.accept();
            } finally {
                ByteUtils2.closeServerSocket(listener);
                serverSocket = null;
            }
        }
        InetAddress address = remoteAddress;
        if (address == null || remotePort <= 0) {
            return null;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, remotePort), 30000);
            if (controlSession != null && sslContext != null) {
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, address.getHostAddress(), remotePort, true);
                tls.setUseClientMode(false);
                SslUtils.configureSocket(tls, address.getHostAddress(), strictTls, null);
                tls.startHandshake();
                return tls;
            }
            return socket;
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }
}
