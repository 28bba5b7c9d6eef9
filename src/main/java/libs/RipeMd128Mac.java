package libs;

/**
 * HMAC-RIPEMD128 as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class RipeMd128Mac extends org.bouncycastle.jcajce.provider.digest.RIPEMD128.HashMac {
}
