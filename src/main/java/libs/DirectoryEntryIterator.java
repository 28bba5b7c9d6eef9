package libs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The entries of an NTFS directory's index, one {@link Dispatcher} (an index entry with its file
 * system) each, in the index's order: the entries of the index root ($INDEX_ROOT, 0x90) and of
 * the index blocks ($INDEX_ALLOCATION, 0xA0) their sub-node links lead to, each sub-node before
 * the entry that links it. Entries for DOS 8.3 names (namespace 2) are left out; the file has an
 * entry under its long name too. {@link #current} is the entry to take next, null at the end.
 */
public final class DirectoryEntryIterator {
    public final FileSystemContext context;
    public final FileRecord record;
    public final DirectoryNode directory;
    public final ArrayList entries = new ArrayList();
    /** The index of {@link #current} in {@link #entries}. */
    public int index = -1;
    public Object current;

    /**
     * Reads the whole index of the directory.
     *
     * @param index the directory's index: a {@link Dispatcher} on its file record
     * @throws UncheckedIOException when an index block cannot be read from the volume
     */
    public DirectoryEntryIterator(FileSystemContext context, Dispatcher index) {
        this.context = context;
        this.record = (FileRecord) index.primary;
        this.directory = new DirectoryNode(context, record, null, null);
        AttributeBuffer root = record.findAttribute(0x90);
        if (root != null) {
            Type144Node node = new Type144Node(record, root.start);
            AttributeBuffer allocation = record.findAttribute(0xA0);
            try {
                readNode(new ByteReader(0, record.data) {
                }, node.getFirstEntryOffset(), node.getIndexBlockSize(),
                        allocation == null ? null : new FlaggedNode(record, allocation.start));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        loadNext();
    }

    /**
     * Adds the entries of one index node, from the entry at offset in data on: an entry's length
     * is at 8 and its flags at 12 (1: a sub-node, whose block number is the entry's last eight
     * bytes; 2: the last entry, which holds no file).
     */
    private void readNode(ByteReader data, int offset, int blockSize, FlaggedNode allocation) throws IOException {
        byte[] bytes = (byte[]) data.location;
        while (offset + 16 <= bytes.length) {
            int length = (bytes[offset + 8] & 0xff) | (bytes[offset + 9] & 0xff) << 8;
            int flags = bytes[offset + 12] & 0xff;
            if (length <= 0) {
                break;
            }
            if ((flags & 1) != 0 && allocation != null) {
                long block = new IndexEntry(directory, data, offset).getUInt64(length - 8);
                readBlock(block, blockSize, allocation);
            }
            if ((flags & 2) != 0) {
                break;
            }
            entries.add(new IndexEntry(directory, data, offset));
            offset += length;
        }
    }

    /**
     * Adds the entries of an index block ("INDX"): block numbers count clusters, or 512-byte
     * units when a cluster is larger than a block; the block's update sequence is put back before
     * its node (header at 24) is read.
     */
    private void readBlock(long block, int blockSize, FlaggedNode allocation) throws IOException {
        int unit = context.bytesPerCluster <= blockSize ? context.bytesPerCluster : 512;
        byte[] bytes = new byte[blockSize];
        allocation.read(context.device, context.bytesPerCluster, block * unit, bytes, 0, blockSize);
        if (!"INDX".equals(new String(bytes, 0, 4, StandardCharsets.US_ASCII))) {
            throw new IOException("Invalid index block " + block + " in record " + record.referenceNumber);
        }
        int usaOffset = (bytes[4] & 0xff) | (bytes[5] & 0xff) << 8;
        int usaCount = (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8;
        for (int i = 1; i < usaCount && i * 512 <= blockSize; i++) {
            bytes[i * 512 - 2] = bytes[usaOffset + 2 * i];
            bytes[i * 512 - 1] = bytes[usaOffset + 2 * i + 1];
        }
        int first = 24 + ((bytes[24] & 0xff) | (bytes[25] & 0xff) << 8 | (bytes[26] & 0xff) << 16 | (bytes[27] & 0xff) << 24);
        readNode(new ByteReader(0, bytes) {
        }, first, blockSize, allocation);
    }

    public boolean hasNext() {
        return current != null;
    }

    /** Moves {@link #current} to the next entry that is not a DOS name, or to null at the end. */
    public void loadNext() {
        current = null;
        while (++index < entries.size()) {
            IndexEntry entry = (IndexEntry) entries.get(index);
            // The $FILE_NAME key starts at 16; its namespace is at 0x41 into it.
            if ((((byte[]) entry.location)[entry.position + 81] & 0xff) != 2) {
                current = new Dispatcher(context, entry);
                return;
            }
        }
    }
}
