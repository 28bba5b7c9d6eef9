/*
 * Packet that copies id, name and value from a base packet, then reads a counted list of pairs
 * from the buffer, keeping the first value of each pair as a TimeStamp.
 */
package libs;

import java.io.IOException;
import java.util.ArrayList;

public final class ListPacket extends BasePacket {
    public final long count;
    public final ArrayList entries;

    public ListPacket(final ByteReader2 buffer, final BasePacket base) throws IOException {
        super();
        super.id = base.id;
        super.name = (java.lang.String) base.name;
        super.value = (java.lang.String) base.value;
        buffer.readHeader();
        buffer.skip(3);
        this.count = buffer.readIntList();
        this.entries = new ArrayList();
        for (int i = 0; i < count; i++) {
            final long timestamp = buffer.readIntList();
            // The second value of each pair is read only to move past it.
            buffer.readIntList();
            final TimeStamp entry = new TimeStamp();
            entry.timestamp = timestamp;
            this.entries.add(entry);
        }
    }
}
