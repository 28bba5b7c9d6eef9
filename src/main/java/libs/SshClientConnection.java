package libs;

import java.net.InetSocketAddress;
import java.util.HashMap;

/**
 * The record the SSH server keeps of one client connection: where the client is, the values the
 * authentication steps store on it, and whether it has ended.
 */
public class SshClientConnection implements TaskOwner {
    /** Values stored on the connection by key (accepted keys, verify counters, ...). */
    public final HashMap attributes = new HashMap();
    /** The client's address. */
    public InetSocketAddress localAddress;
    /** The client's host name or address text. */
    public String host;
    /** Set once the connection has ended. */
    public volatile boolean closed;
    /** The listeners that hear the connection's events, dropped when it ends. */
    public final java.util.ArrayList listeners = new java.util.ArrayList();
}
