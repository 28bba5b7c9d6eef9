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
    /** Same as {@link #length}. */
    public final int totalSize;
    /** The depth of this tree of runs: one more than its deeper side's. */
    public final int depth;

    /**
     * The least length a run of each tree depth needs to count as balanced: the Fibonacci numbers
     * 1, 1, 2, 3, 5, ... up to the last that fits an int, then Integer.MAX_VALUE.
     */
    public static final int[] depthLengths;

    static {
        java.util.ArrayList<Integer> lengths = new java.util.ArrayList<>();
        int previous = 1;
        int current = 1;
        while (current > 0) {
            lengths.add(current);
            int next = previous + current;
            previous = current;
            current = next;
        }
        lengths.add(Integer.MAX_VALUE);
        depthLengths = new int[lengths.size()];
        for (int i = 0; i < depthLengths.length; i++) {
            depthLengths[i] = lengths.get(i);
        }
    }

    public BlockSource(DefaultState left, DefaultState right) {
        this.left = left;
        this.right = right;
        this.length = left.size() + right.size();
        this.size = length;
        this.totalSize = length;
        this.depth = Math.max(left.treeDepth(), right.treeDepth()) + 1;
    }

    @Override
    public int treeDepth() {
        return depth;
    }

    /** Balanced when at least as long as {@link #depthLengths} asks for its depth. */
    @Override
    public boolean isBalanced() {
        return depth >= depthLengths.length || length >= depthLengths[depth];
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
