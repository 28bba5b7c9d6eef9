package libs;

/**
 * The RC5 block cipher with 32-bit words (RC5-32, 8-byte blocks, RFC 2040), the engine of the JCE
 * cipher {@link DefaultStreamConfig}. Its cipher sets the number of rounds ({@link #prefix}) and
 * clears the key table ({@link #type}) once it is made; a key fills the table.
 */
public class Rc5Engine implements Codec2 {
    private static final int P32 = 0xb7e15163;
    private static final int Q32 = 0x9e3779b9;

    /** The variant the callers build it with; every variant is RC5-32. */
    public final byte variant;
    /** The number of rounds. */
    public int prefix = 12;
    /** The expanded key table (an int[] of 2 * (rounds + 1) words), null until a key is set. */
    public Object type;
    public boolean forEncryption;

    public Rc5Engine(byte variant) {
        this.variant = variant;
    }

    @Override
    public String getAlgorithm() {
        return "RC5-32";
    }

    @Override
    public int getBlockSize() {
        return 8;
    }

    /**
     * Sets the key (a {@link ByteArrayBlock}) and the direction.
     *
     * @throws IllegalArgumentException for any other parameters
     */
    @Override
    public void init(boolean forEncryption, Marker4 params) {
        if (!(params instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("invalid parameter passed to RC532 init - "
                    + (params == null ? "null" : params.getClass().getName()));
        }
        this.forEncryption = forEncryption;
        setKey(((ByteArrayBlock) params).data);
    }

    /** Expands the key into the key table: the key's words mixed into the P32/Q32 sequence. */
    private void setKey(byte[] key) {
        int[] words = new int[Math.max(1, (key.length + 3) / 4)];
        for (int i = 0; i < key.length; i++) {
            words[i / 4] += (key[i] & 0xff) << (8 * (i % 4));
        }
        int[] table = new int[2 * (prefix + 1)];
        table[0] = P32;
        for (int i = 1; i < table.length; i++) {
            table[i] = table[i - 1] + Q32;
        }
        int a = 0;
        int b = 0;
        int i = 0;
        int j = 0;
        for (int k = 0, n = 3 * Math.max(table.length, words.length); k < n; k++) {
            a = table[i] = Integer.rotateLeft(table[i] + a + b, 3);
            b = words[j] = Integer.rotateLeft(words[j] + a + b, a + b);
            i = (i + 1) % table.length;
            j = (j + 1) % words.length;
        }
        this.type = table;
    }

    @Override
    public int processBlock(int inOffset, int outOffset, byte[] input, byte[] output) {
        int[] table = (int[]) this.type;
        if (table == null) {
            throw new IllegalStateException("RC5 engine not initialised");
        }
        if (inOffset + 8 > input.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOffset + 8 > output.length) {
            throw new DataLengthException("output buffer too short");
        }
        int a = CancelChecks.getInt(inOffset, input);
        int b = CancelChecks.getInt(inOffset + 4, input);
        int rounds = table.length / 2 - 1;
        if (forEncryption) {
            a += table[0];
            b += table[1];
            for (int r = 1; r <= rounds; r++) {
                a = Integer.rotateLeft(a ^ b, b) + table[2 * r];
                b = Integer.rotateLeft(b ^ a, a) + table[2 * r + 1];
            }
        } else {
            for (int r = rounds; r >= 1; r--) {
                b = Integer.rotateRight(b - table[2 * r + 1], a) ^ a;
                a = Integer.rotateRight(a - table[2 * r], b) ^ b;
            }
            b -= table[1];
            a -= table[0];
        }
        putInt(a, output, outOffset);
        putInt(b, output, outOffset + 4);
        return 8;
    }

    private static void putInt(int value, byte[] out, int offset) {
        out[offset] = (byte) value;
        out[offset + 1] = (byte) (value >>> 8);
        out[offset + 2] = (byte) (value >>> 16);
        out[offset + 3] = (byte) (value >>> 24);
    }

    /** Nothing to reset: a block depends only on the key. */
    @Override
    public void reset() {
    }
}
