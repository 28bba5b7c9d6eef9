package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

/**
 * Reads X.509 certificates (DER or PEM, one or more, or a PKCS#7 bundle) from a stream.
 */
public final class CertificateReader {
    public final InputStream stream;

    public CertificateReader(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Every certificate in the stream, in order; the stream is closed afterwards.
     */
    public ArrayList readAll() throws CertificateException, java.io.IOException {
        try (InputStream in = new BufferedInputStream(stream)) {
            return new ArrayList<>(CertificateFactory.getInstance("X.509").generateCertificates(in));
        }
    }
}
