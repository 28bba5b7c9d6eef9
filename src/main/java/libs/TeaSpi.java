package libs;

/**
 * The TEA block cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class TeaSpi extends org.bouncycastle.jcajce.provider.symmetric.TEA.ECB {
}
