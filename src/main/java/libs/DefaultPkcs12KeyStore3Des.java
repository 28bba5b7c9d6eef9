package libs;

/**
 * The PKCS#12 key store using the default JCA providers, protecting certificates with 3DES. BouncyCastle's implementation does the work.
 */
public class DefaultPkcs12KeyStore3Des extends org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi.DefPKCS12KeyStore3DES {
}
