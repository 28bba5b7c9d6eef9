package libs;

/**
 * The HC-128 stream cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class Hc128Base extends org.bouncycastle.jcajce.provider.symmetric.HC128.Base {
}
