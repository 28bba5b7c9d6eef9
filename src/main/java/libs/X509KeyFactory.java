package libs;

/**
 * The key factory for X.509 and PKCS#8 encoded keys of any algorithm. BouncyCastle's implementation does the work.
 */
public class X509KeyFactory extends org.bouncycastle.jcajce.provider.asymmetric.x509.KeyFactory {
}
