package libs;

/**
 * HMAC-MD4 as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class Md4HashMac extends org.bouncycastle.jcajce.provider.digest.MD4.HashMac {
}
