package libs;

/**
 * The XSalsa20 stream cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class Ec24Curve extends org.bouncycastle.jcajce.provider.symmetric.XSalsa20.Base {
}
