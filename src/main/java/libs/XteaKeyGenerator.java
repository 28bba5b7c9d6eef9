package libs;

/**
 * The 128-bit XTEA key generator. BouncyCastle's implementation does the work.
 */
public class XteaKeyGenerator extends org.bouncycastle.jcajce.provider.symmetric.XTEA.KeyGen {
}
