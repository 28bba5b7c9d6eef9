package libs;

import java.util.HashMap;
import java.util.UUID;

/**
 * Where a DCE/RPC call goes (C706 chapter 2, MS-RPCE 2.1): the protocol sequence ("ncacn_np",
 * over an SMB named pipe), the server, and the properties set on it, of which "endpoint" names
 * the pipe and with it the interface the calls are made on.
 */
public final class RpcBinding {

    /** The server service interface (MS-SRVS 1.9), version 3.0, behind the pipe \PIPE\srvsvc. */
    public static final UUID SRVSVC = UUID.fromString("4b324fc8-1670-01d3-1278-5a47bf6ee188");

    public final java.lang.String protocol;
    public final java.lang.String server;
    public final HashMap<java.lang.String, java.lang.String> properties = new HashMap<>();
    /** The pipe, as "\PIPE\name". */
    public java.lang.String endpoint;
    /** The interface called through the pipe, and its version. */
    public UUID interfaceId;
    public int majorVersion;
    public int minorVersion;

    public RpcBinding(java.lang.String protocol, java.lang.String server) {
        this.protocol = protocol;
        this.server = server;
    }

    /**
     * Sets the property key to value. The endpoint "\PIPE\srvsvc" also selects the server
     * service interface; an endpoint of another pipe is refused, as no other interface is known.
     */
    public void setProperty(java.lang.String key, java.lang.String value) {
        properties.put(key, value);
        if ("endpoint".equals(key)) {
            java.lang.String pipe = value.toLowerCase(java.util.Locale.ROOT);
            if (!pipe.equals("\\pipe\\srvsvc")) {
                throw new IllegalArgumentException("Unknown endpoint: " + value);
            }
            this.endpoint = value;
            this.interfaceId = SRVSVC;
            this.majorVersion = 3;
            this.minorVersion = 0;
        }
    }

    @Override
    public java.lang.String toString() {
        return protocol + ":" + server + "[" + endpoint + "]";
    }
}
