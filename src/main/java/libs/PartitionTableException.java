package libs;

import java.io.IOException;

/**
 * No partition table reader understood the device's first block.
 */
public final class PartitionTableException extends IOException {
    /**
     * @param kind 0: no known partition table found
     */
    public PartitionTableException(int kind) {
        super("unsupported partition table");
    }
}
