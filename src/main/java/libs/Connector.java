/*
 * Contract for a transport that can be started and stopped, reports its connection and status, and
 * sends byte packets, possibly throwing IOException.
 */
package libs;

import java.io.IOException;

public interface Connector {
    boolean isConnected();

    boolean sendPacket(byte[] data) throws IOException;

    int getStatus();

    void start();

    void stop();
}
