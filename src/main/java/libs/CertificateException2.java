package libs;

import java.io.IOException;

/**
 * A host key or certificate was rejected, or a known-hosts line could not be read: the failure of
 * a secure connection check, an I/O failure of the connection.
 */
public class CertificateException2 extends IOException {

    public CertificateException2(String message) {
        super(message);
    }

    public CertificateException2(Throwable cause) {
        super(cause);
    }

    public CertificateException2(String message, Throwable cause) {
        super(message, cause);
    }
}
