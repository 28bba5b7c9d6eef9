package libs;

/**
 * Offsets come before the arrays here, unlike the usual in, inOff, out, outOff order.
 */
public interface SymmetricBlockCipher extends CodecBase {
    void init(boolean forEncryption, CipherParams params);
    String getAlgorithm();
    int getBlockSize();
    int processBlock(int inOffset, int outOffset, byte[] input, byte[] output);
    void reset();
}
