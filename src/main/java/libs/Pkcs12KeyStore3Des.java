package libs;

/**
 * The PKCS#12 key store protecting certificates with 3DES. BouncyCastle's implementation does the work.
 */
public class Pkcs12KeyStore3Des extends org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi.BCPKCS12KeyStore3DES {
}
