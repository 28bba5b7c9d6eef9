/*
 * Record that stores start/end int pairs after the fields the base record handles, writing and
 * reading them in one order: the count, then each pair's start and end.
 */
package libs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EntryTableBox extends BinaryRecordBase {
    public Selection2[] entries;

    public EntryTableBox(AtomContext atomContext) {
        super(atomContext);
    }

    @Override 
    public final void write(ByteBuffer buf) {
        super.write(buf);
        // entries must be set before write or getSize runs, or a NullPointerException follows.
        buf.putInt(this.entries.length);
        int index = 0;
        while(true) {
            Selection2[] entries = this.entries;
            if(index >= entries.length) return;
            Selection2 entry = entries[index];
            buf.putInt(entry.start);
            buf.putInt(entry.end);
            ++index;
        }
    }

    @Override 
    public final int getSize() {
        // Eight bytes per entry (two ints) plus a fixed 16: three entries give 3 * 8 + 16 = 40.
        return this.entries.length * 8 + 16;
    }

    @Override 
    public final void read(ByteBuffer buf) {
        super.read(buf);
        int count = buf.getInt();
        // A negative count, or one that needs more bytes than remain, is rejected before the array
        // is allocated: with 20 bytes left, 20 / 8 = 2, so at most 2 entries pass.
        if (count < 0 || count > buf.remaining() / 8) {
            throw new BufferUnderflowException();
        }
        this.entries = new Selection2[count];
        int index = 0;
        while(index < count) {
            Selection2[] entries = this.entries;
            // start is read before end, matching write().
            int first = buf.getInt();
            int second = buf.getInt();
            {
                Selection2 selection2 = new Selection2((byte)(1 | 8));
                selection2.start = first;
                selection2.end = second;
                entries[index] = selection2;
            }
            ++index;
        }

    }
}
