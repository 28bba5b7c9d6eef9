package libs;

/**
 * OpenSSL's password-based key derivation (EVP_BytesToKey with MD5). BouncyCastle's implementation does the work.
 */
public class OpenSslPbkdfFactory extends org.bouncycastle.jcajce.provider.symmetric.OpenSSLPBKDF.PBKDF {
}
