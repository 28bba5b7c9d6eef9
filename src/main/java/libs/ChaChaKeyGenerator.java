package libs;

/**
 * The 128/256-bit ChaCha key generator. BouncyCastle's implementation does the work.
 */
public class ChaChaKeyGenerator extends org.bouncycastle.jcajce.provider.symmetric.ChaCha.KeyGen {
}
