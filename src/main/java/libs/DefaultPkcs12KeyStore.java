package libs;

/**
 * The PKCS#12 key store using the default JCA providers. BouncyCastle's implementation does the work.
 */
public class DefaultPkcs12KeyStore extends org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi.DefPKCS12KeyStore {
}
