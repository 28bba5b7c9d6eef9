package libs;

/**
 * The key generator for HMAC-SHA224. BouncyCastle's implementation does the work.
 */
public class Sha224KeyGenerator extends org.bouncycastle.jcajce.provider.digest.SHA224.KeyGenerator {
}
