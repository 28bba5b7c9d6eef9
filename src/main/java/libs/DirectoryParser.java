package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Walks the 32-byte entries of an exFAT directory, one cluster at a time, and tells a
 * {@link MediaCallback} what it finds: the volume label (0x83), the allocation bitmap (0x81), the
 * upcase table (0x82) and each file entry set (0x85 with its stream and name entries). The first
 * cluster is read into {@link #buffer} by the caller; an entry type of 0 ends the directory.
 */
public final class DirectoryParser extends VolumeContext {
    public final ClusterChainReader clusterChain;
    public final ByteBuffer buffer;
    /** The chain position of the cluster now in the buffer. */
    public long position;

    public DirectoryParser(ExFatClusterChain chain) {
        this.clusterChain = new ClusterChainReader(chain);
        this.buffer = ByteBuffer.allocate(chain.fs.clusterSize()).order(ByteOrder.LITTLE_ENDIAN);
        this.position = 0;
    }

    /**
     * Moves to the next cluster of the directory and reads it; false at the end of the chain.
     */
    private boolean nextCluster() {
        long next = position + buffer.capacity();
        if (clusterChain.isPastEnd(next)) {
            return false;
        }
        position = next;
        buffer.clear();
        clusterChain.device.blockDevice.readAt(buffer, clusterChain.toDeviceOffset(position));
        buffer.rewind();
        return true;
    }

    /**
     * Reads the next 32-byte entry into entry; false at the end of the directory.
     */
    private boolean nextEntry(ByteBuffer entry) {
        if (!buffer.hasRemaining() && !nextCluster()) {
            return false;
        }
        entry.clear();
        for (int i = 0; i < 32; i++) {
            entry.put(buffer.get());
        }
        entry.rewind();
        return true;
    }

    /**
     * Walks the directory from the buffer's position to its end marker.
     */
    public void parse(MediaCallback callback) {
        ByteBuffer entry = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        while (nextEntry(entry)) {
            int type = entry.get(0) & 0xff;
            if (type == 0) {
                return;
            }
            switch (type) {
                case 0x81:
                    callback.onProgress(entry.getInt(20) & 0xffffffffL, entry.getLong(24));
                    break;
                case 0x82:
                    callback.onBlockParsed(this, entry.getInt(4) & 0xffffffffL, entry.getInt(20) & 0xffffffffL,
                            entry.getLong(24));
                    break;
                case 0x83: {
                    int count = Math.min(entry.get(1) & 0xff, 11);
                    char[] chars = new char[count];
                    for (int i = 0; i < count; i++) {
                        chars[i] = entry.getChar(2 + i * 2);
                    }
                    callback.onMessage(new String(chars));
                    break;
                }
                case 0x85:
                    if (!parseFile(entry, position + buffer.position() - 32, callback)) {
                        return;
                    }
                    break;
                default:
                    // Unused, deleted and unknown entries are skipped.
                    break;
            }
        }
    }

    /**
     * Reads the secondary entries of a file entry set and hands the set and its name on; false when the
     * directory ends inside the set.
     */
    private boolean parseFile(ByteBuffer fileEntry, long offset, MediaCallback callback) {
        int secondary = fileEntry.get(1) & 0xff;
        ByteBuffer set = ByteBuffer.allocate((secondary + 1) * 32).order(ByteOrder.LITTLE_ENDIAN);
        set.put(fileEntry.array(), 0, 32);
        ByteBuffer entry = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        int nameLength = 0;
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < secondary; i++) {
            if (!nextEntry(entry)) {
                return false;
            }
            set.put(entry.array(), 0, 32);
            int type = entry.get(0) & 0xff;
            if (type == 0xc0) {
                nameLength = entry.get(3) & 0xff;
            } else if (type == 0xc1) {
                for (int c = 0; c < 15 && name.length() < nameLength; c++) {
                    name.append(entry.getChar(2 + c * 2));
                }
            }
        }
        QueueMessage message = new QueueMessage();
        EcPointCache cache = new EcPointCache();
        cache.name = name.toString();
        message.cache = cache;
        message.entries = set;
        message.offset = offset;
        callback.registerHandler(message);
        return true;
    }
}
