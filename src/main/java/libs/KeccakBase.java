package libs;

/**
 * The Keccak sponge over the Keccak-f[1600] permutation, with an output of 128, 224, 256, 288,
 * 384 or 512 bits and a rate of 1600 minus twice that. Bytes are absorbed a rate-sized block at a
 * time; the final padding is Keccak's pad10*1.
 */
public class KeccakBase implements BlockSizedDigest {

    private static final long[] ROUND_CONSTANTS = {
        0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
        0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
        0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
        0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
        0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
        0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
    };

    /** Rotation of each lane, in the order the pi step visits them. */
    private static final int[] ROTATIONS = {
        1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 2, 14, 27, 41, 56, 8, 25, 43, 62, 18, 39, 61, 20, 44
    };

    /** The lane the pi step moves to next. */
    private static final int[] PI_LANES = {
        10, 7, 11, 17, 18, 3, 5, 16, 8, 21, 24, 4, 15, 23, 19, 13, 12, 2, 20, 14, 22, 9, 6, 1
    };

    public final long[] state = new long[25];
    public final byte[] dataQueue = new byte[192];
    /** The rate in bits. */
    public int rate;
    /** Bits waiting in dataQueue (absorbing) or left to read from it (squeezing). */
    public int bitsInQueue;
    /** The output length in bits. */
    public int bitLength;
    public boolean squeezing;

    public KeccakBase() {
        this(288);
    }

    public KeccakBase(int bitLength) {
        switch (bitLength) {
            case 128:
            case 224:
            case 256:
            case 288:
            case 384:
            case 512:
                break;
            default:
                throw new IllegalArgumentException("bitLength must be one of 128, 224, 256, 288, 384, or 512.");
        }
        this.rate = 1600 - (bitLength << 1);
        this.bitLength = bitLength;
    }

    /** A copy of source's state. */
    public KeccakBase(KeccakBase source) {
        System.arraycopy(source.state, 0, this.state, 0, source.state.length);
        System.arraycopy(source.dataQueue, 0, this.dataQueue, 0, source.dataQueue.length);
        this.rate = source.rate;
        this.bitsInQueue = source.bitsInQueue;
        this.bitLength = source.bitLength;
        this.squeezing = source.squeezing;
    }

    @Override
    public String getAlgorithm() {
        return "Keccak-" + this.bitLength;
    }

    @Override
    public int getDigestLength() {
        return this.bitLength / 8;
    }

    /** The rate in bytes, the size of the blocks absorbed. */
    @Override
    public int getSize() {
        return this.rate / 8;
    }

    @Override
    public void updateByte(byte input) {
        absorb(new byte[] { input }, 0, 1);
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        absorb(input, offset, length);
    }

    /**
     * Writes the digest at offset, resets and returns the digest length in bytes.
     */
    @Override
    public int doFinal(int offset, byte[] output) {
        squeeze(output, offset, this.bitLength);
        reset();
        return getDigestLength();
    }

    @Override
    public void reset() {
        java.util.Arrays.fill(this.state, 0L);
        java.util.Arrays.fill(this.dataQueue, (byte) 0);
        this.bitsInQueue = 0;
        this.squeezing = false;
    }

    /**
     * Absorbs whole bytes; the queue must hold whole bytes.
     */
    public void absorb(byte[] data, int off, int len) {
        if ((this.bitsInQueue & 7) != 0) {
            throw new IllegalStateException("attempt to absorb with odd length queue");
        }
        if (this.squeezing) {
            throw new IllegalStateException("attempt to absorb while squeezing");
        }
        int bytesInQueue = this.bitsInQueue >>> 3;
        int rateBytes = this.rate >>> 3;
        int available = rateBytes - bytesInQueue;
        if (len < available) {
            System.arraycopy(data, off, this.dataQueue, bytesInQueue, len);
            this.bitsInQueue += len << 3;
            return;
        }
        int count = 0;
        if (bytesInQueue > 0) {
            System.arraycopy(data, off, this.dataQueue, bytesInQueue, available);
            count += available;
            absorbBlock(this.dataQueue, 0);
        }
        int remaining;
        while ((remaining = len - count) >= rateBytes) {
            absorbBlock(data, off + count);
            count += rateBytes;
        }
        System.arraycopy(data, off + count, this.dataQueue, 0, remaining);
        this.bitsInQueue = remaining << 3;
    }

    /**
     * Absorbs the low bitCount bits (1 to 7) of data[offset], after the whole bytes so far.
     */
    public void absorbBits(long bitCount, int offset, byte[] data) {
        int bits = (int) bitCount;
        if (bits < 1 || bits > 7) {
            throw new IllegalArgumentException("'bits' must be in the range 1 to 7");
        }
        if ((this.bitsInQueue & 7) != 0) {
            throw new IllegalStateException("attempt to absorb with odd length queue");
        }
        if (this.squeezing) {
            throw new IllegalStateException("attempt to absorb while squeezing");
        }
        int mask = (1 << bits) - 1;
        this.dataQueue[this.bitsInQueue >>> 3] = (byte) (data[offset] & mask);
        this.bitsInQueue += bits;
    }

    /**
     * Reads outputLength bits into output at offset, padding first when still absorbing.
     */
    public void squeeze(byte[] output, int offset, long outputLength) {
        if (!this.squeezing) {
            padAndSwitchToSqueezing();
        }
        if ((outputLength & 7) != 0) {
            throw new IllegalStateException("outputLength not a multiple of 8");
        }
        long i = 0;
        while (i < outputLength) {
            if (this.bitsInQueue == 0) {
                permute();
                for (int lane = 0; lane < this.rate >>> 6; lane++) {
                    long v = this.state[lane];
                    for (int b = 0; b < 8; b++) {
                        this.dataQueue[(lane << 3) + b] = (byte) (v >>> (b << 3));
                    }
                }
                this.bitsInQueue = this.rate;
            }
            int partial = (int) Math.min(this.bitsInQueue, outputLength - i);
            System.arraycopy(this.dataQueue, (this.rate - this.bitsInQueue) >>> 3, output,
                    offset + (int) (i >>> 3), partial >>> 3);
            this.bitsInQueue -= partial;
            i += partial;
        }
    }

    private void padAndSwitchToSqueezing() {
        this.dataQueue[this.bitsInQueue >>> 3] |= (byte) (1 << (this.bitsInQueue & 7));
        if (++this.bitsInQueue == this.rate) {
            absorbBlock(this.dataQueue, 0);
        } else {
            int full = this.bitsInQueue >>> 6;
            int partial = this.bitsInQueue & 63;
            for (int lane = 0; lane < full; lane++) {
                this.state[lane] ^= littleEndianToLong(this.dataQueue, lane << 3);
            }
            if (partial > 0) {
                long mask = (1L << partial) - 1L;
                this.state[full] ^= littleEndianToLong(this.dataQueue, full << 3) & mask;
            }
        }
        this.state[(this.rate - 1) >>> 6] ^= 1L << 63;
        this.bitsInQueue = 0;
        this.squeezing = true;
    }

    private void absorbBlock(byte[] data, int off) {
        int count = this.rate >>> 6;
        for (int lane = 0; lane < count; lane++) {
            this.state[lane] ^= littleEndianToLong(data, off + (lane << 3));
        }
        permute();
    }

    private static long littleEndianToLong(byte[] bs, int off) {
        long v = 0;
        for (int b = 7; b >= 0; b--) {
            v = (v << 8) | (bs[off + b] & 0xffL);
        }
        return v;
    }

    /** Keccak-f[1600]: 24 rounds of theta, rho and pi, chi and iota. */
    private void permute() {
        long[] st = this.state;
        long[] bc = new long[5];
        for (int round = 0; round < 24; round++) {
            for (int i = 0; i < 5; i++) {
                bc[i] = st[i] ^ st[i + 5] ^ st[i + 10] ^ st[i + 15] ^ st[i + 20];
            }
            for (int i = 0; i < 5; i++) {
                long t = bc[(i + 4) % 5] ^ Long.rotateLeft(bc[(i + 1) % 5], 1);
                for (int j = 0; j < 25; j += 5) {
                    st[j + i] ^= t;
                }
            }
            long t = st[1];
            for (int i = 0; i < 24; i++) {
                int j = PI_LANES[i];
                long next = st[j];
                st[j] = Long.rotateLeft(t, ROTATIONS[i]);
                t = next;
            }
            for (int j = 0; j < 25; j += 5) {
                for (int i = 0; i < 5; i++) {
                    bc[i] = st[j + i];
                }
                for (int i = 0; i < 5; i++) {
                    st[j + i] ^= (~bc[(i + 1) % 5]) & bc[(i + 2) % 5];
                }
            }
            st[0] ^= ROUND_CONSTANTS[round];
        }
    }
}
