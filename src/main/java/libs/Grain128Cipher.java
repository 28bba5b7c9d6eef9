package libs;

/**
 * The Grain-128 stream cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class Grain128Cipher extends org.bouncycastle.jcajce.provider.symmetric.Grain128.Base {
}
