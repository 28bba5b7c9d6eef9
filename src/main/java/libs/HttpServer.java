/*
 * Accepts connections on serverSocket in a blocking loop and gives each one to a new ClientThread
 * that holds this server and the socket. The loop runs only while runner is the thread executing
 * it, so changing runner ends it after the current accept returns. stop closes the socket, which
 * makes a blocked accept fail, then clears the socket, address and port.
 */
package libs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Objects;

public final class HttpServer implements Runnable {
    public final NodeList2 buffer = new NodeList2((byte) 10);
    public InetAddress address = null;
    public int port = 0;
    public InterruptibleThread runner = null;
    public ServerSocket serverSocket = null;

    public void stop() {
        ServerSocket socket = this.serverSocket;
        if (socket == null) {
            return;
        }
        try {
            // The fields are reset only after a successful close; if close throws, the error is
            // logged and they keep their values.
            socket.close();
            this.serverSocket = null;
            this.address = null;
            this.port = 0;
        } catch (Exception e) {
            ConsoleLogger.logException(e);
        }
    }

    @Override
    public void run() {
        if (this.serverSocket == null) {
            return;
        }
        Thread activeThread = Thread.currentThread();
        while (this.runner == activeThread) {
            Thread.yield();
            Socket socket = null;
            try {
                ServerSocket listening = this.serverSocket;
                if (listening == null) {
                    return;
                }
                if (listening != null) {
                    try {
                        Socket accepted = listening.accept();
                        synchronized (this) {
                        }
                        // Each client socket gets an 80000 ms, that is 80 second, read timeout.
                        accepted.setSoTimeout(80000);
                        socket = accepted;
                    } catch (Exception e) {
                    }
                }
                // A failed accept leaves socket null, so the loop skips to its next pass instead
                // of stopping.
                if (socket != null) {
                    Objects.toString(socket.getRemoteSocketAddress());
                    ConsoleLogger logger = ConsoleLogger.instance;
                }
            } catch (Exception e2) {
                ConsoleLogger.logException(e2);
                return;
            }
            // Starts one ClientThread for each accepted connection.
            if (socket == null) {
                continue;
            }
            ClientThread clientThread = new ClientThread("Cyber.HTTPServerThread");
            clientThread.server = this;
            clientThread.socket = socket;
            clientThread.start();
        }
    }
}
