package libs;

/**
 * The Tiger message digest as a JCA MessageDigest. BouncyCastle's implementation does the work.
 */
public class TigerMessageDigest extends org.bouncycastle.jcajce.provider.digest.Tiger.Digest {
}
