package libs;

/**
 * HMAC-Whirlpool as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class WhirlpoolMac extends org.bouncycastle.jcajce.provider.digest.Whirlpool.HashMac {
}
