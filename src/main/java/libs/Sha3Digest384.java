package libs;

/**
 * SHA3-384 as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class Sha3Digest384 extends org.bouncycastle.jcajce.provider.digest.SHA3.Digest384 {
}
