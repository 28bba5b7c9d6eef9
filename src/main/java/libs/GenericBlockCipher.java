package libs;

/**
 * What a JCE block cipher asks of the engine under it, a buffered block cipher or an AEAD mode:
 * start it, feed it, finish it, and size its output.
 */
public interface GenericBlockCipher {
    void init(boolean forEncryption, CipherParams params);

    String getAlgorithmName();

    /** Writes the last bytes (and any tag) into out at outOff; returns the bytes written. */
    int doFinal(int outOff, byte[] out);

    int processBytes(int inOff, int len, int outOff, byte[] input, byte[] output);

    SymmetricBlockCipher getUnderlyingCipher();

    int getOutputSize(int len);

    int getUpdateOutputSize(int len);

    /** Whether input that is not a whole number of blocks is allowed. */
    boolean isPartialBlockOkay();

    void updateAad(int inOff, int len, byte[] data);
}
