package libs;

/**
 * The DSTU 4145 signature: GOST 34.311 digest and the DSTU 4145 signer over binary curves, with
 * the signature written as one octet string. BouncyCastle's implementation does the work.
 */
public class SignatureEngine extends org.bouncycastle.jcajce.provider.asymmetric.dstu.SignatureSpi {
}
