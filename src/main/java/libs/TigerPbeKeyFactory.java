package libs;

/**
 * The PBE key factory for HMAC-Tiger (PKCS#12 key derivation with Tiger). BouncyCastle's
 * implementation does the work.
 */
public class TigerPbeKeyFactory extends org.bouncycastle.jcajce.provider.digest.Tiger.PBEWithMacKeyFactory {
}
