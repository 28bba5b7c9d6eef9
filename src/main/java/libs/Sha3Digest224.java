package libs;

/**
 * SHA3-224 as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class Sha3Digest224 extends org.bouncycastle.jcajce.provider.digest.SHA3.Digest224 {
}
