package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Derives the key of a password-encrypted PEM private key the way OpenSSL does (EVP_BytesToKey, MD5, one round). */
public final class KeyDeriver {

    private KeyDeriver() {
    }

    /**
     * The first {@code keyLength} bytes of MD5(password salt), MD5(previous password salt), ...;
     * the password is taken as one byte per char. With {@code des2} (two-key triple DES) the
     * first 8 key bytes are repeated as the third key.
     */
    public static ByteArrayBlock deriveKey(char[] password, int keyLength, byte[] salt, boolean des2) {
        byte[] passwordBytes = new byte[password.length];
        for (int i = 0; i < password.length; i++) {
            passwordBytes[i] = (byte) password[i];
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] key = new byte[keyLength];
        byte[] block = new byte[0];
        int filled = 0;
        while (filled < keyLength) {
            md5.update(block);
            md5.update(passwordBytes);
            // The salt is at most its first 8 bytes, as OpenSSL takes it.
            md5.update(salt, 0, Math.min(salt.length, 8));
            block = md5.digest();
            int n = Math.min(block.length, keyLength - filled);
            System.arraycopy(block, 0, key, filled, n);
            filled += n;
        }
        if (des2 && key.length >= 24) {
            System.arraycopy(key, 0, key, 16, 8);
        }
        return new ByteArrayBlock(key);
    }
}
