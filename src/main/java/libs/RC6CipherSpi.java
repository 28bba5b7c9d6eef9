package libs;

/**
 * The RC6 block cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class RC6CipherSpi extends org.bouncycastle.jcajce.provider.symmetric.RC6.ECB {
}
