/*
 * A single-method source of an InetSocketAddress for any implementer.
 */
package libs;

import java.net.InetSocketAddress;

public interface SocketAddressProvider {

    InetSocketAddress getSocketAddress();
}
