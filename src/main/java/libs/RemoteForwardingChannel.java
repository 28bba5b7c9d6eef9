package libs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;

/**
 * The listening end of a remote port forwarding: a server socket on the requested address, bound
 * for one client connection.
 */
public final class RemoteForwardingChannel {
    /** The listening socket, once bound. */
    public ServerSocket socket;
    /** The address of the client connection the socket was bound for. */
    public SocketAddress owner;

    /**
     * Opens the listening socket on hostname:port (port 0 picks a free one) for the client at
     * owner, and gives the port bound.
     */
    public int bind(String hostname, int port, SocketAddress owner) throws IOException {
        ServerSocket serverSocket = new ServerSocket();
        try {
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(hostname, port));
        } catch (IOException e) {
            serverSocket.close();
            throw e;
        }
        this.socket = serverSocket;
        this.owner = owner;
        return serverSocket.getLocalPort();
    }
}
