package libs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/**
 * Server sockets for the built-in servers, plain or TLS. Strict mode allows TLS 1.3 only;
 * otherwise TLS 1.2 and 1.3 are offered. Older protocols are never enabled.
 */
public final class SslUtils {

    private SslUtils() {
    }

    /**
     * A server socket on port, bound to host (all interfaces when null), using TLS when
     * sslContext is given.
     */
    public static ServerSocket createServerSocket(String host, SSLContext sslContext, int port, boolean strict) throws IOException {
        ServerSocket socket;
        if (sslContext != null) {
            socket = sslContext.getServerSocketFactory().createServerSocket();
            configureServerSocket((SSLServerSocket) socket, strict);
            ((SSLServerSocket) socket).setUseClientMode(false);
        } else {
            socket = new ServerSocket();
        }
        try {
            socket.setReuseAddress(true);
            InetSocketAddress address = host == null ? new InetSocketAddress(port) : new InetSocketAddress(InetAddress.getByName(host), port);
            socket.bind(address);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        return socket;
    }

    /** Limits socket to the allowed protocols. */
    public static void configureServerSocket(SSLServerSocket socket, boolean strict) {
        socket.setEnabledProtocols(allowedProtocols(socket.getSupportedProtocols(), strict));
    }

    /**
     * Limits socket to the allowed protocols; ciphers, when given, become its cipher suites.
     * host names the peer in log messages only.
     */
    public static void configureSocket(SSLSocket socket, String host, boolean strict, String[] ciphers) {
        socket.setEnabledProtocols(allowedProtocols(socket.getSupportedProtocols(), strict));
        if (ciphers != null) {
            socket.setEnabledCipherSuites(ciphers);
        }
        AppLog.debugTagged("TLS", host + " > " + Arrays.toString(socket.getEnabledProtocols()));
    }

    /** The supported protocols that may be used: TLSv1.3, and TLSv1.2 unless strict. */
    public static String[] allowedProtocols(String[] supported, boolean strict) {
        List<String> allowed = new ArrayList<>();
        for (String protocol : supported) {
            if ("TLSv1.3".equals(protocol) || (!strict && "TLSv1.2".equals(protocol))) {
                allowed.add(protocol);
            }
        }
        return allowed.toArray(new String[0]);
    }
}
