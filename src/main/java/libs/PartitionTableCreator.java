package libs;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads one kind of partition table from a device's first block.
 */
public interface PartitionTableCreator {
    /**
     * The table, or null when the block holds no table of this kind.
     */
    PartitionTable read(BlockDevice device, ByteBuffer firstBlock) throws IOException;
}
