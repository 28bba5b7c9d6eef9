package libs;

/**
 * SHA3-256 as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class Sha3Digest256 extends org.bouncycastle.jcajce.provider.digest.SHA3.Digest256 {
}
