package libs;

/**
 * Base of the password-based key generators: holds the password, salt and iteration count that
 * a subclass derives key and IV bytes from. Each subclass overrides one name of each pair of
 * derive methods; the other name hands on to it.
 */
public abstract class ParametersGenerator {
    public byte[] password;
    public byte[] salt;
    public int iterationCount;

    /** Sets the password bytes, the salt and the number of iterations. */
    public void init(byte[] password, byte[] salt, int iterationCount) {
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    /** Key material of keySize bits for a MAC. */
    public ByteArrayBlock makeKeyParameter(int keySize) {
        return deriveParameters(keySize);
    }

    public ByteArrayBlock deriveParameters(int keySize) {
        return makeKeyParameter(keySize);
    }

    /** Key material of keySize bits for a cipher. */
    public ByteArrayBlock makeIvParameter(int keySize) {
        return deriveKey(keySize);
    }

    public ByteArrayBlock deriveKey(int keySize) {
        return makeIvParameter(keySize);
    }

    /** A key of keySize bits with an IV of ivSize bits. */
    public ParametersWithIv makeParametersWithIv(int keySize, int ivSize) {
        return getKeyAndIv(keySize, ivSize);
    }

    public ParametersWithIv getKeyAndIv(int keySize, int ivSize) {
        return makeParametersWithIv(keySize, ivSize);
    }

    /** PKCS#5 password bytes: the low byte of each char. */
    public static byte[] pkcs5PasswordToBytes(char[] password) {
        if (password == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[password.length];
        for (int i = 0; i != bytes.length; i++) {
            bytes[i] = (byte) password[i];
        }
        return bytes;
    }

    /** PKCS#12 password bytes: big-endian UTF-16 with two zero bytes at the end. */
    public static byte[] pkcs12PasswordToBytes(char[] password) {
        if (password == null || password.length == 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[(password.length + 1) * 2];
        for (int i = 0; i != password.length; i++) {
            bytes[i * 2] = (byte) (password[i] >>> 8);
            bytes[i * 2 + 1] = (byte) password[i];
        }
        return bytes;
    }

    /** Writes the password as UTF-8. */
    public static void writeUtf8(char[] password, java.io.OutputStream out) throws java.io.IOException {
        java.nio.ByteBuffer utf8 = java.nio.charset.StandardCharsets.UTF_8.encode(java.nio.CharBuffer.wrap(password));
        out.write(utf8.array(), utf8.arrayOffset(), utf8.limit());
    }
}
