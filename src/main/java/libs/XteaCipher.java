package libs;

/**
 * The XTEA block cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class XteaCipher extends org.bouncycastle.jcajce.provider.symmetric.XTEA.ECB {
}
