package libs;

import javax.net.ssl.SSLContext;

/**
 * The TLS context of ADB connections: built from the first connection's keys when it switches to
 * TLS, then shared by all later connections.
 */
public final class TlsConfig {
    public static SSLContext sslContext;

    private TlsConfig() {
    }
}
