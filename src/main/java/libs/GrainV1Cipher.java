package libs;

/**
 * The Grain v1 stream cipher as a JCA Cipher. BouncyCastle's implementation does the work.
 */
public class GrainV1Cipher extends org.bouncycastle.jcajce.provider.symmetric.Grainv1.Base {
}
