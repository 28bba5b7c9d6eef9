package libs;

import java.io.IOException;
import java.net.Socket;

/**
 * One client socket of an HttpServerBase: run answers its requests one after another on the same
 * connection until the client or the server closes it, then leaves the server's list.
 */
public final class ClientConnection implements Runnable {
    public final HttpServerBase server;
    public final Socket socket;

    public ClientConnection(HttpServerBase server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            // The client's address tells the sessions of different clients apart.
            String host = socket.getInetAddress().getHostAddress();
            HttpServerRequest request = new HttpServerRequest(server, socket.getInputStream(),
                    socket.getOutputStream(), server.responder, host);
            // handleRequest gives false, or throws, once the connection is done.
            while (!socket.isClosed() && !Thread.currentThread().isInterrupted()) {
                if (!request.handleRequest()) {
                    break;
                }
            }
        } catch (Throwable ignored) {
            // A closed or broken connection ends this client only.
        } finally {
            close();
            server.removeRequest(this);
        }
    }

    /** Closes the socket, which also ends a request waiting for input. */
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
