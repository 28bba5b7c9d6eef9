package libs;

import java.security.SecureRandom;

/**
 * Kind 10: PKCS#7 block padding, the tail of the last block filled with bytes that each hold the
 * number of bytes added. Kind 16: the worker thread a drawer records while a batch of tag edits
 * runs; {@link #inProgress} tells whether such a batch is running.
 */
public final class MultiWorker extends InterruptibleThread implements BlockPadding {
    /** Whether a batch of tag edits is being applied. */
    public static volatile boolean inProgress;

    public final byte kind;

    public MultiWorker(byte kind) {
        this.kind = kind;
    }

    /** Same as {@link ScrollerCompat#restoreEntry}: puts one recycled entry back. */
    public static void processEntry(CacheKey key, SizeInfo info, TagHelper listener) {
        ScrollerCompat.restoreEntry(key, info, listener);
    }

    @Override
    public void seed(SecureRandom random) {
        // PKCS#7 padding uses no random bytes.
    }

    @Override
    public int transform(int offset, byte[] block) {
        byte code = (byte) (block.length - offset);
        while (offset < block.length) {
            block[offset] = code;
            offset++;
        }
        return code;
    }

    @Override
    public int update(byte[] block) {
        int count = block[block.length - 1] & 0xff;
        if (count < 1 || count > block.length) {
            throw new IllegalStateException("pad block corrupted");
        }
        for (int i = block.length - count; i < block.length; i++) {
            if ((block[i] & 0xff) != count) {
                throw new IllegalStateException("pad block corrupted");
            }
        }
        return count;
    }
}
