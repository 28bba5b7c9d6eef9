package libs;

import java.nio.charset.StandardCharsets;

/**
 * Base of the ChaCha stream ciphers: the 16-word state (constants, key, block counter, nonce),
 * the 16-word block of keystream words the rounds produce, and the steps a subclass supplies.
 */
public abstract class ChaChaBase {
    /** The constants used with a 256-bit key. */
    public static final byte[] sigma32 = "expand 32-byte k".getBytes(StandardCharsets.US_ASCII);

    /** The constants used with a 128-bit key. */
    public static final byte[] sigma16 = "expand 16-byte k".getBytes(StandardCharsets.US_ASCII);

    /** Words 0-3 constants, 4-11 key, 12-13 block counter, 14-15 nonce. */
    public final int[] state = new int[16];

    /** The keystream words of the last block generated. */
    public final int[] output = new int[16];

    /**
     * Rotates x left by n bits.
     */
    public static int rotl(int x, int n) {
        return Integer.rotateLeft(x, n);
    }

    /** The cipher's name, e.g. "ChaCha20". */
    public abstract java.lang.String getAlgorithmName();

    /** Moves the block counter on by one block. */
    public abstract void advanceCounter();

    /** Runs the rounds over the state and writes one block of keystream bytes to output. */
    public abstract void generateKeyStream(byte[] output);

    /** Sets the block counter back to zero. */
    public abstract void resetCounter();

    /** Loads key (null keeps the current key) and the nonce iv into the state. */
    public abstract void initKeyAndNonce(byte[] key, byte[] iv);
}
