package libs;

import java.math.BigInteger;

/**
 * The text and curve helpers of {@link NameCipher} under the names some callers use; each hands
 * on to the NameCipher method it stands for.
 */
public final class CryptoHelper {
    private CryptoHelper() {
    }

    /** Encrypts text with a 16-byte key; an empty text or a failure gives "". */
    public static String encryptText(String text, byte[] key) {
        return NameCipher.encryptSafe(text, key);
    }

    /** Encrypts a secret with the app's own key. */
    public static String encodeSecret(String secret) {
        return NameCipher.encryptDefault(secret);
    }

    /** k * p + l * q. */
    public static EcPoint sumOfTwoMultiplies(EcPoint p, BigInteger k, EcPoint q, BigInteger l) {
        return NameCipher.sumOfTwoMultiplies(p, k, q, l);
    }
}
