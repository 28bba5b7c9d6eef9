package libs;

/**
 * The PBKDF2 parameters (salt, iteration count, key length, PRF). BouncyCastle's implementation does the work.
 */
public class Pbkdf2AlgorithmParameters extends org.bouncycastle.jcajce.provider.symmetric.PBEPBKDF2.AlgParams {
}
