/*
 * Serializes a record holding a title, an int flags field and a list of names, with the strings in
 * Latin-1, and reports its encoded size.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.Iterator;

public class StringListRecord extends Atom {
    public final SentinelList names = new SentinelList();
    public java.lang.String title;
    public int flags;

    public StringListRecord(final AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(final ByteBuffer buffer) {
        // Writes title, flags, then each name in Latin-1; read consumes them in the same
        // order.
        buffer.put(ExifWebpUtils.toLatin1Bytes(title));
        buffer.putInt(flags);
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) buffer.put(ExifWebpUtils.toLatin1Bytes((java.lang.String) iterator.next()));
    }

    @Override
    public final int getSize() {
        Iterator iterator = names.iterator();
        // Counts a fixed 13 bytes plus the Latin-1 length of each name.
        int size = 13;
        while (iterator.hasNext()) size += ExifWebpUtils.toLatin1Bytes((java.lang.String) iterator.next()).length;
        return size;
    }

    @Override
    public final void read(final ByteBuffer buffer) {
        title = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
        flags = buffer.getInt();
        // Reads names until the buffer is empty or a name decodes to null. Each one is appended
        // after any names already in the list, since names is never cleared here.
        while (buffer.hasRemaining()) {
            java.lang.String name = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
            if (name == null) break;
            names.linkLast(name);
        }
    }
}
