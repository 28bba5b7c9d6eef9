package libs;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Shuts an FTP server down off the main thread: closing its server socket ends the accept loop,
 * and every open control connection is closed with it. Failures to close are dropped.
 */
public final class CloseChannelTask implements Runnable {
    public final FtpServer server;
    public final byte kind;

    public CloseChannelTask(FtpServer server, byte kind) {
        this.server = server;
        this.kind = kind;
    }

    @Override
    public void run() {
        ServerSocket serverSocket = server.serverSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Throwable ignored) {
            }
        }
        ArrayList sessions;
        synchronized (server.connections) {
            sessions = new ArrayList(server.connections);
            server.connections.clear();
        }
        for (Object entry : sessions) {
            Socket socket = ((ControlSession) entry).socket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
