package libs;

/**
 * Poly1305 with RC6 as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class RC6KeyParameters extends org.bouncycastle.jcajce.provider.symmetric.RC6.Poly1305 {
}
