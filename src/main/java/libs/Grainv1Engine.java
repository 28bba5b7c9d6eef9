package libs;

/**
 * The 80-bit Grain v1 key generator. BouncyCastle's implementation does the work.
 */
public class Grainv1Engine extends org.bouncycastle.jcajce.provider.symmetric.Grainv1.KeyGen {
}
