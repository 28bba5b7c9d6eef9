package libs;

/**
 * The key generator for HMAC-Whirlpool. BouncyCastle's implementation does the work.
 */
public class WhirlpoolKeyGenerator extends org.bouncycastle.jcajce.provider.digest.Whirlpool.KeyGenerator {
}
