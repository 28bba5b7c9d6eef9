package libs;

/**
 * The Whirlpool message digest as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class WhirlpoolDigest extends org.bouncycastle.jcajce.provider.digest.Whirlpool.Digest {
}
