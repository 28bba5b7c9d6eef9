package libs;

/**
 * GMAC over RC6 as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class RC6KeyGenerator extends org.bouncycastle.jcajce.provider.symmetric.RC6.GMAC {
}
