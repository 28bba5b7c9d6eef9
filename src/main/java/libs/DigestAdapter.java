package libs;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Deterministic k for DSA and ECDSA (RFC 6979, 3.2): k is drawn from an HMAC-DRBG over the given
 * digest, seeded with the private value and the message hash.
 */
public class DigestAdapter implements KCalculator {
    private static final byte[] EMPTY = new byte[0];

    public final DigestFunction digest;
    public final int blockSize;
    public byte[] v;
    public byte[] k;
    public BigInteger n;

    public DigestAdapter(DigestFunction digest) {
        this.digest = digest;
        this.blockSize = digest instanceof BlockSizedDigest ? ((BlockSizedDigest) digest).getSize()
                : digest.getDigestLength() > 32 ? 128 : 64;
        this.v = new byte[digest.getDigestLength()];
        this.k = new byte[digest.getDigestLength()];
    }

    /** HMAC (RFC 2104) under key over the concatenated parts. */
    private byte[] hmac(byte[] key, byte[]... parts) {
        byte[] block = key;
        if (block.length > blockSize) {
            block = new byte[digest.getDigestLength()];
            digest.update(key, 0, key.length);
            digest.doFinal(0, block);
        }
        byte[] pad = Arrays.copyOf(block, blockSize);
        for (int i = 0; i < blockSize; i++) {
            pad[i] ^= 0x36;
        }
        digest.update(pad, 0, blockSize);
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] inner = new byte[digest.getDigestLength()];
        digest.doFinal(0, inner);
        for (int i = 0; i < blockSize; i++) {
            pad[i] ^= 0x36 ^ 0x5c;
        }
        digest.update(pad, 0, blockSize);
        digest.update(inner, 0, inner.length);
        byte[] out = new byte[digest.getDigestLength()];
        digest.doFinal(0, out);
        return out;
    }

    /** The leftmost bits of t as a number no longer than n. */
    private BigInteger bitsToInt(byte[] t) {
        BigInteger value = new BigInteger(1, t);
        if (t.length * 8 > n.bitLength()) {
            value = value.shiftRight(t.length * 8 - n.bitLength());
        }
        return value;
    }

    /** Always deterministic. */
    @Override
    public boolean isInitialized() {
        return true;
    }

    /** A deterministic calculator takes no random source. */
    @Override
    public void init(BigInteger n, SecureRandom random) {
        throw new IllegalStateException("Operation not supported");
    }

    /** Seeds the generator from order n, private value d and the message hash. */
    @Override
    public void process(BigInteger n, BigInteger d, byte[] message) {
        this.n = n;
        Arrays.fill(v, (byte) 1);
        Arrays.fill(k, (byte) 0);
        int size = (n.bitLength() + 7) / 8;
        byte[] x = BigIntegerUtil.toUnsignedBytes(size, d);
        BigInteger mInt = bitsToInt(message);
        if (mInt.compareTo(n) >= 0) {
            mInt = mInt.subtract(n);
        }
        byte[] m = BigIntegerUtil.toUnsignedBytes(size, mInt);
        k = hmac(k, v, new byte[] {0}, x, m);
        v = hmac(k, v);
        k = hmac(k, v, new byte[] {1}, x, m);
        v = hmac(k, v);
    }

    /** The next candidate k in [1, n). */
    @Override
    public BigInteger getPublicValue() {
        byte[] t = new byte[(n.bitLength() + 7) / 8];
        while (true) {
            int offset = 0;
            while (offset < t.length) {
                v = hmac(k, v);
                int length = Math.min(t.length - offset, v.length);
                System.arraycopy(v, 0, t, offset, length);
                offset += length;
            }
            BigInteger candidate = bitsToInt(t);
            if (candidate.signum() > 0 && candidate.compareTo(n) < 0) {
                return candidate;
            }
            k = hmac(k, v, new byte[] {0});
            v = hmac(k, v, EMPTY);
        }
    }
}
