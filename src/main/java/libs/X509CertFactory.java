package libs;

/**
 * The X.509 certificate and CRL factory. BouncyCastle's implementation does the work.
 */
public class X509CertFactory extends org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory {
}
