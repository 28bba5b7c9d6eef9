/*
 * Contract for a named certificate extension that loads itself from a ByteWriter.
 */
package libs;

import java.io.IOException;
import java.security.cert.CertificateException;

public interface CertExtension {
    void load(ByteWriter str) throws IOException, CertificateException;

    java.lang.String getName();
}
