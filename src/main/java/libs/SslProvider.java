package libs;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * Makes the SSL contexts of ADB connections, which speak TLS 1.3 where the platform has it.
 */
public final class SslProvider {

    private SslProvider() {
    }

    /** A new, not yet initialised context: TLS 1.3, else the platform's default TLS. */
    public static SSLContext newContext() throws NoSuchAlgorithmException {
        try {
            return SSLContext.getInstance("TLSv1.3");
        } catch (NoSuchAlgorithmException e) {
            return SSLContext.getInstance("TLS");
        }
    }
}
