package libs;

public interface ByteStreamCipher {
    java.lang.String getAlgorithm();

    void init(boolean forEncryption, CipherParams params);

    void reset();

    /**
     * Offsets and length come before the buffers in this signature.
     */
    int update(int inOff, int len, int outOff, byte[] inputBuf, byte[] outputBuf);
}
