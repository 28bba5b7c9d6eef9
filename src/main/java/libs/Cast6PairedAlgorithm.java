package libs;

/**
 * The key generator for Poly1305 with CAST6. BouncyCastle's implementation does the work.
 */
public class Cast6PairedAlgorithm extends org.bouncycastle.jcajce.provider.symmetric.CAST6.Poly1305KeyGen {
}
