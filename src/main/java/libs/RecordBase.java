package libs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An MFT record ("FILE" record) of an NTFS volume read through a {@link CipherState}: its number
 * and its bytes, with the update sequence put back by {@link FixupEntryBase}. Its attributes
 * follow one another from the 16-bit offset at 20, each with its type at +0, its length at +4 and
 * its non-resident flag at +8.
 */
public class RecordBase extends FixupEntryBase {
    /** The record's number in the MFT. */
    public final long referenceNumber;

    public RecordBase(CipherState state, long referenceNumber, byte[] data) {
        super(state, data, 0);
        this.referenceNumber = referenceNumber;
    }

    /**
     * Checks that the bytes hold a file record: they start with the magic "FILE".
     *
     * @throws IOException when they do not
     */
    public void init() throws IOException {
        String magic = new String((byte[]) this.location, this.position, 4, StandardCharsets.US_ASCII);
        if (!"FILE".equals(magic)) {
            throw new IOException("Invalid magic found: " + magic);
        }
    }

    /** The record's bytes as an attribute container, attributes read at offsets into them. */
    private NodeContext nodes() {
        byte[] data = (byte[]) this.location;
        if (this.position == 0) {
            return new NodeContext(data);
        }
        byte[] copy = new byte[data.length - this.position];
        System.arraycopy(data, this.position, copy, 0, copy.length);
        return new NodeContext(copy);
    }

    /** The unnamed data attribute ($DATA, type 0x80), or null when the record has none. */
    private BaseNode findData(NodeContext nodes) {
        int offset = nodes.readShort(20);
        while (offset + 8 <= nodes.data.length) {
            int type = nodes.readInt(offset);
            int length = nodes.readInt(offset + 4);
            if (type == -1 || length <= 0) {
                return null;
            }
            if (type == 0x80 && nodes.readByte(offset + 9) == 0) {
                return nodes.readByte(offset + 8) == 0 ? new BaseNode(nodes, offset) : new FlaggedNode(nodes, offset);
            }
            offset += length;
        }
        return null;
    }

    /**
     * The length of the record's data: the real size of its unnamed data attribute, or 0 when it
     * has none.
     */
    public long computeLength() {
        BaseNode data = findData(nodes());
        if (data == null) {
            return 0L;
        }
        return data instanceof FlaggedNode ? ((FlaggedNode) data).getDataSize() : data.getValueLength();
    }

    /**
     * Reads length bytes of the record's data, from offset on, into buffer: from the record for a
     * resident data attribute, else from the volume's device through its data runs.
     *
     * @throws IOException when the record has no data attribute or the device cannot be read
     */
    public void readRaw(long offset, int length, byte[] buffer) throws IOException {
        BaseNode data = findData(nodes());
        if (data == null) {
            throw new IOException("No data attribute in record " + this.referenceNumber);
        }
        if (data instanceof FlaggedNode) {
            int clusterSize = ((NtfsBootSector) this.state.bootSector).bytesPerCluster;
            ((FlaggedNode) data).read(this.state.device, clusterSize, offset, buffer, 0, length);
        } else {
            System.arraycopy(data.context.data, data.getValueOffset() + (int) offset, buffer, 0, length);
        }
    }
}
