package libs;

import com.android.apksig.util.DataSource;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Builds the verity (Merkle) tree of a file for a v4 signature: the data in 4096-byte pages, each
 * page's SHA-256 digest (of the salt, when there is one, then the page) in the level above, level
 * by level until one page remains. A short last page is hashed padded with zeros. The tree is laid
 * out top level first, each level padded to whole pages.
 */
public final class VerityBuilder implements Closeable {
    /** The page size. */
    public static final int PAGE_SIZE = 4096;
    /** The salt hashed before each page, or null. */
    public final byte[] salt;
    /** The SHA-256 digest, also used by callers for the root hash. */
    public final MessageDigest digest;

    public VerityBuilder(byte[] salt) throws NoSuchAlgorithmException {
        this.salt = salt;
        this.digest = MessageDigest.getInstance("SHA-256");
    }

    /** The bytes from begin to end of buffer, as a buffer of their own that shares the content. */
    public static ByteBuffer slice(ByteBuffer buffer, int begin, int end) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(0);
        copy.limit(end);
        copy.position(begin);
        return copy.slice();
    }

    /** The tree of data, top level first. */
    public ByteBuffer buildTree(DataSource data) throws IOException {
        int digestSize = this.digest.getDigestLength();
        // Sizes of the levels from the bottom (digests of the data) up.
        ArrayList levelSizes = new ArrayList();
        long count = divideRoundUp(data.size(), PAGE_SIZE);
        do {
            long size = divideRoundUp(count * digestSize, PAGE_SIZE) * PAGE_SIZE;
            levelSizes.add(size);
            count = size / PAGE_SIZE;
        } while (count > 1);
        long total = 0;
        for (Object size : levelSizes) {
            total += (Long) size;
        }
        ByteBuffer tree = ByteBuffer.allocate((int) total);
        // Offsets of the levels in the tree: the top level comes first.
        int levels = levelSizes.size();
        int[] offsets = new int[levels];
        int offset = 0;
        for (int level = levels - 1; level >= 0; level--) {
            offsets[level] = offset;
            offset += (int) (long) (Long) levelSizes.get(level);
        }
        // The bottom level hashes the data itself.
        byte[] page = new byte[PAGE_SIZE];
        int out = offsets[0];
        long size = data.size();
        for (long position = 0; position < size; position += PAGE_SIZE) {
            int length = (int) Math.min(PAGE_SIZE, size - position);
            ByteBuffer chunk = data.getByteBuffer(position, length);
            java.util.Arrays.fill(page, (byte) 0);
            chunk.get(page, 0, length);
            out += putDigest(tree, out, page, 0);
        }
        // Each higher level hashes the pages of the level below.
        byte[] tail = tree.array();
        for (int level = 1; level < levels; level++) {
            int from = offsets[level - 1];
            int end = from + (int) (long) (Long) levelSizes.get(level - 1);
            out = offsets[level];
            for (int position = from; position < end; position += PAGE_SIZE) {
                out += putDigest(tree, out, tail, position);
            }
        }
        return tree;
    }

    /** Writes the digest of the page at source[start..start+4096] at out; returns its length. */
    private int putDigest(ByteBuffer tree, int out, byte[] source, int start) {
        this.digest.reset();
        if (this.salt != null) {
            this.digest.update(this.salt);
        }
        this.digest.update(source, start, PAGE_SIZE);
        byte[] hash = this.digest.digest();
        System.arraycopy(hash, 0, tree.array(), out, hash.length);
        return hash.length;
    }

    private static long divideRoundUp(long value, long divisor) {
        return (value + divisor - 1) / divisor;
    }

    /** Drops the digest's state. */
    @Override
    public void close() {
        this.digest.reset();
    }
}
