package libs;

/**
 * The 128-bit Grain-128 key generator. BouncyCastle's implementation does the work.
 */
public class Grain128KeyGen extends org.bouncycastle.jcajce.provider.symmetric.Grain128.KeyGen {
}
