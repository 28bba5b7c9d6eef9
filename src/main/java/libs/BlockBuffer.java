package libs;

/**
 * SHA-512/t digest under the name its signature class uses; all work is done by
 * {@link SizedDigest}.
 */
public class BlockBuffer extends SizedDigest {
    public BlockBuffer(int bitLength) {
        super(bitLength);
    }

    public BlockBuffer(BlockBuffer source) {
        super(source);
    }

    @Override
    public ChainLink copy() {
        return new BlockBuffer(this);
    }
}
