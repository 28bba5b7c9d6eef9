package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

/**
 * Security provider of the "DropBoxHash" digest, Dropbox's content hash: the SHA-256 of the
 * SHA-256 hashes of each 4 MiB block of the data, joined in order.
 */
public final class DropBoxHashProvider extends Provider {

    public DropBoxHashProvider() {
        super("DropBoxHash Provider", 1.0, "Dropbox content hash algorithm.");
        // Registered by class name so MessageDigest.getInstance("DropBoxHash") can create it.
        super.put("MessageDigest.DropBoxHash", ContentHash.class.getName());
    }

    /** The content hash digest the provider hands out. */
    public static final class ContentHash extends MessageDigest {
        /** Size of each hashed block. */
        public static final int BLOCK_SIZE = 4 * 1024 * 1024;

        public final MessageDigest overall;
        public final MessageDigest block;
        /** Bytes already fed into the current block. */
        public int blockFill;

        public ContentHash() throws NoSuchAlgorithmException {
            super("DropBoxHash");
            overall = MessageDigest.getInstance("SHA-256");
            block = MessageDigest.getInstance("SHA-256");
        }

        /** Ends the current block and adds its hash to the overall hash. */
        public void finishBlock() {
            overall.update(block.digest());
            blockFill = 0;
        }

        @Override
        public void engineUpdate(byte input) {
            block.update(input);
            if (++blockFill == BLOCK_SIZE) {
                finishBlock();
            }
        }

        @Override
        public void engineUpdate(byte[] input, int offset, int length) {
            while (length > 0) {
                int count = Math.min(length, BLOCK_SIZE - blockFill);
                block.update(input, offset, count);
                blockFill += count;
                offset += count;
                length -= count;
                if (blockFill == BLOCK_SIZE) {
                    finishBlock();
                }
            }
        }

        @Override
        public byte[] engineDigest() {
            if (blockFill > 0) {
                finishBlock();
            }
            byte[] result = overall.digest();
            engineReset();
            return result;
        }

        @Override
        public int engineGetDigestLength() {
            return 32;
        }

        @Override
        public void engineReset() {
            overall.reset();
            block.reset();
            blockFill = 0;
        }
    }
}
