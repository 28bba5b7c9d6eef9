package libs;

/**
 * The MD4 message digest as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class Md4Digest extends org.bouncycastle.jcajce.provider.digest.MD4.Digest {
}
