package libs;

import org.bouncycastle.crypto.engines.CAST5Engine;

/**
 * Base of the CAST family of block ciphers (RFC 2144, RFC 2612): the key goes to
 * {@link #setKey}, each block to {@link #encryptBlock} or {@link #decryptBlock}, and the round
 * functions f1, f2 and f3 use the CAST S-boxes S1 to S4.
 */
public abstract class BlockCipherBase implements SymmetricBlockCipher {

    /** BouncyCastle's CAST5 engine holds the S-boxes; its round functions need no key state. */
    private static final class Rounds extends CAST5Engine {
        int f1(int d, int km, int kr) {
            return F1(d, km, kr);
        }

        int f2(int d, int km, int kr) {
            return F2(d, km, kr);
        }

        int f3(int d, int km, int kr) {
            return F3(d, km, kr);
        }
    }

    private static final Rounds ROUNDS = new Rounds();

    public boolean encrypting;
    public boolean initialised;

    public abstract String getAlgorithmName();

    @Override
    public abstract int getBlockSize();

    /** Encrypts one block from input at inputOffset to output at outputOffset. */
    public abstract int encryptBlock(int inputOffset, int outputOffset, byte[] input, byte[] output);

    /** Decrypts one block from input at inputOffset to output at outputOffset. */
    public abstract int decryptBlock(int inputOffset, int outputOffset, byte[] input, byte[] output);

    /** Builds the round keys from the key bytes. */
    public abstract void setKey(byte[] key);

    @Override
    public abstract void reset();

    /** Takes the key as a ByteArrayBlock. */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("Invalid parameter passed to " + getAlgorithmName() + " init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        this.encrypting = forEncryption;
        setKey(((ByteArrayBlock) params).data);
        this.initialised = true;
    }

    @Override
    public String getAlgorithm() {
        return getAlgorithmName();
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        if (!this.initialised) {
            throw new IllegalStateException(getAlgorithmName() + " not initialised");
        }
        int blockSize = getBlockSize();
        if (inOffset + blockSize > input.length) {
            throw new DataLengthException("Input buffer too short");
        }
        if (outOffset + blockSize > output.length) {
            throw new DataLengthException("Output buffer too short");
        }
        return this.encrypting ? encryptBlock(inOffset, outOffset, input, output)
                : decryptBlock(inOffset, outOffset, input, output);
    }

    /** Round function f1: ((S1 ^ S2) - S3) + S4 over the bytes of (km + d) rotated left by kr. */
    public static int roundFunction1(int d, int km, int kr) {
        return ROUNDS.f1(d, km, kr);
    }

    /** Round function f2: ((S1 - S2) + S3) ^ S4 over the bytes of (km ^ d) rotated left by kr. */
    public static int roundFunction2(int d, int km, int kr) {
        return ROUNDS.f2(d, km, kr);
    }

    /** Round function f3: ((S1 + S2) ^ S3) - S4 over the bytes of (km - d) rotated left by kr. */
    public static int roundFunction3(int d, int km, int kr) {
        return ROUNDS.f3(d, km, kr);
    }

    /** The big-endian int at offset. */
    public static int readInt(int offset, byte[] bytes) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    /** Writes value big-endian at offset. */
    public static void writeInt(int value, int offset, byte[] bytes) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
