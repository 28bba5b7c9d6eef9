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
}
