package libs;

import java.util.ArrayList;

/**
 * The partitions a device's partition table lists.
 */
public final class PartitionTable {
    public final ArrayList entries = new ArrayList();

    public ArrayList getEntries() {
        return entries;
    }
}
