package libs;

/**
 * SHA3-512 as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class Sha3Digest512 extends org.bouncycastle.jcajce.provider.digest.SHA3.Digest512 {
}
