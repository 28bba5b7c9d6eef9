package libs;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.junit.Test;

/**
 * Finding a certificate's issuer among trusted ones while cleaning a server's chain. Two CA
 * certificates share the subject "CN=Test CA"; only one holds the key that signed the leaf.
 */
public class CertificateIndexTest {

    private static X509Certificate load(String name) throws Exception {
        try (InputStream in = CertificateIndexTest.class.getResourceAsStream("/certs/" + name + ".pem")) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    @Test
    public void issuerIsTheCertificateWhoseKeySignedNotJustTheName() throws Exception {
        X509Certificate ca = load("ca");
        X509Certificate fake = load("fake");
        X509Certificate leaf = load("leaf");

        assertSame(ca, new CertificateIndex(fake, ca).findIssuer(leaf));
        assertSame(ca, new CertificateIndex(ca, fake).findIssuer(ca));
        assertNull(new CertificateIndex(fake).findIssuer(leaf));
        assertNull(new CertificateIndex(leaf).findIssuer(leaf));
    }
}
