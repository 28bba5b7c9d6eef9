package libs;

/**
 * HMAC-SHA224 as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class Sha224HashMac extends org.bouncycastle.jcajce.provider.digest.SHA224.HashMac {
}
