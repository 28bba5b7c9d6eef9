package libs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The attribute list of an MFT record ($ATTRIBUTE_LIST, type 0x20), which a file has when its
 * attributes do not fit in one record: one {@link AttributeEntry} for each attribute, naming the
 * record that holds it. The list's value lies in the record (resident) or in clusters of the
 * volume (non-resident).
 */
public final class AttributeList {
    public final FileRecord record;

    public AttributeList(FileRecord record) {
        this.record = record;
    }

    /**
     * The list's entries in order, none when the record has no attribute list; each entry's
     * length is the 16-bit value 4 bytes into it.
     *
     * @throws IOException when a non-resident list cannot be read from the volume
     */
    public Iterator<AttributeEntry> iterator() throws IOException {
        AttributeBuffer list = record.findAttribute(0x20);
        if (list == null) {
            return Collections.emptyIterator();
        }
        byte[] value;
        if (record.readFlag(list.start + 8) == 0) {
            value = new byte[list.readIntLE(0x10)];
            System.arraycopy(record.data, list.start + list.getValueOffset(), value, 0, value.length);
        } else {
            FlaggedNode attribute = new FlaggedNode(record, list.start);
            value = new byte[(int) attribute.getDataSize()];
            FileSystemContext volume = record.volume;
            attribute.read(volume.device, volume.bytesPerCluster, 0, value, 0, value.length);
        }
        ArrayList<AttributeEntry> entries = new ArrayList<AttributeEntry>();
        int position = 0;
        while (position + 26 <= value.length) {
            int length = (value[position + 4] & 0xff) | (value[position + 5] & 0xff) << 8;
            if (length <= 0) {
                break;
            }
            entries.add(new AttributeEntry(value, position));
            position += length;
        }
        return entries.iterator();
    }
}
