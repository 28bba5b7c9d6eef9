package libs;

/**
 * Blowfish in CBC mode as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class BlowfishCbcCipher extends org.bouncycastle.jcajce.provider.symmetric.Blowfish.CBC {
}
