package libs;

/**
 * The ChaCha stream cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class Ec8Params extends org.bouncycastle.jcajce.provider.symmetric.ChaCha.Base {
}
