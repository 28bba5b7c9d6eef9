package libs;

/**
 * An AEAD cipher driven in steps: started with a mode, key and IV, fed associated data, then
 * the data, and finished with the tag.
 */
public interface StreamCipher {

    /** Starts the cipher; mode 1 encrypts, any other value decrypts. */
    void init(int mode, byte[] key, IvSpec params) throws CipherException;

    /** Adds length bytes of src as associated data. */
    void updateAad(int length, byte[] src);

    /** Runs length bytes of src through the cipher and returns the output so far. */
    byte[] update(int length, byte[] src);

    /** Runs the last length bytes of src through the cipher and finishes with the tag. */
    byte[] doFinal(int length, byte[] src) throws CryptoException, CipherException;

    /** Forgets the data since init, keeping key and IV. */
    void reset();
}
