/*
 * Contract for handing out a socket, which may fail with HttpStatusException2, and for
 * disconnecting.
 */
package libs;

import java.net.Socket;

public interface SocketHolder {

    Socket getSocket() throws HttpStatusException2;

    void disconnect();
}
