package libs;

/**
 * The 128-bit SipHash key generator. BouncyCastle's implementation does the work.
 */
public class SipHashKeyGenerator extends org.bouncycastle.jcajce.provider.symmetric.SipHash.KeyGen {
}
