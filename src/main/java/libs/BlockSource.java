package libs;

/**
 * Two runs of bytes joined without copying: all of left, then all of right.
 */
public final class BlockSource extends DefaultState {
    public final DefaultState left;
    public final DefaultState right;
    /**
     * The number of bytes of both sides.
     */
    public final int length;
    public final int size;

    public BlockSource(DefaultState left, DefaultState right) {
        this.left = left;
        this.right = right;
        this.length = left.size() + right.size();
        this.size = length;
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public void copyTo(byte[] target, int offset) {
        left.copyTo(target, offset);
        right.copyTo(target, offset + left.size());
    }
}
