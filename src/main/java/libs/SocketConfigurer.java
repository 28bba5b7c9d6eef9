package libs;

import java.io.IOException;
import java.net.SocketException;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Sets up a TLS socket laid over a plain one: the server name for SNI, the plain socket's
 * timeout and options, and the handshake.
 */
public final class SocketConfigurer {
    private SocketConfigurer() {
    }

    /**
     * Names host for SNI (when it is a name, not an address), copies the options and, when
     * handshake is set, starts the handshake at once.
     */
    public static void configure(SSLSocket socket, String host, int soTimeout, boolean keepAlive,
                                 boolean tcpNoDelay, boolean handshake) throws IOException {
        if (host != null && !host.isEmpty() && !isAddress(host)) {
            try {
                SSLParameters parameters = socket.getSSLParameters();
                parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
                socket.setSSLParameters(parameters);
            } catch (IllegalArgumentException ignored) {
                // Not a valid host name for SNI; connect without it.
            }
        }
        try {
            socket.setSoTimeout(soTimeout);
            socket.setKeepAlive(keepAlive);
            socket.setTcpNoDelay(tcpNoDelay);
        } catch (SocketException ignored) {
        }
        if (handshake) {
            socket.startHandshake();
        }
    }

    private static boolean isAddress(String host) {
        return host.indexOf(':') >= 0 || host.matches("[0-9.]+");
    }
}
