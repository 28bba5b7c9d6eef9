package libs;

/**
 * GMAC over CAST6 as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class Cast6KeyedAlgorithm extends org.bouncycastle.jcajce.provider.symmetric.CAST6.GMAC {
}
