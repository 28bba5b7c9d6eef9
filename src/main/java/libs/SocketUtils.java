/*
 * Static helper that enables TCP_NODELAY on a socket, turning off Nagle batching of small writes.
 */
package libs;

import java.io.IOException;
import java.net.Socket;
import java.net.StandardSocketOptions;

public abstract class SocketUtils {
    public static void setNoDelay(Socket socket) throws IOException {
        socket.setOption(StandardSocketOptions.TCP_NODELAY, Boolean.TRUE);
    }
}
