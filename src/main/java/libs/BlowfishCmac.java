package libs;

/**
 * CMAC over Blowfish as a JCA Mac. BouncyCastle's implementation does the work.
 */
public class BlowfishCmac extends org.bouncycastle.jcajce.provider.symmetric.Blowfish.CMAC {
}
