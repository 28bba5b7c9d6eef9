package libs;

/**
 * PBKDF2 with HMAC-SHA1 over the 8-bit (ASCII) bytes of the password. BouncyCastle's implementation does the work.
 */
public class Pbkdf2AsciiKeyFactory extends org.bouncycastle.jcajce.provider.symmetric.PBEPBKDF2.PBKDF2with8BIT {
}
