package libs;

import java.util.ArrayDeque;
import java.util.NoSuchElementException;

/**
 * Walks the single-array pieces of a BlockSource in byte order, left before right.
 */
public final class ChunkReader {
    /**
     * The joins whose right side is still to be walked, innermost on top.
     */
    private final ArrayDeque<BlockSource> pending = new ArrayDeque<>();
    private Chunk3 next;

    public ChunkReader(BlockSource source) {
        next = descend(source);
    }

    /**
     * Goes down the left sides of piece to its first array, remembering each join passed.
     */
    private Chunk3 descend(DefaultState piece) {
        while (piece instanceof BlockSource) {
            BlockSource join = (BlockSource) piece;
            pending.push(join);
            piece = join.left;
        }
        return (Chunk3) piece;
    }

    public boolean hasNext() {
        return next != null;
    }

    /**
     * The next non-empty piece; empty pieces are passed over.
     */
    public Chunk3 nextChunk() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        Chunk3 result = next;
        next = null;
        while (!pending.isEmpty()) {
            Chunk3 candidate = descend(pending.pop().right);
            if (candidate.data.length != 0) {
                next = candidate;
                break;
            }
        }
        return result;
    }
}
