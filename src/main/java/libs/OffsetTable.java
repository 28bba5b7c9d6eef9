/*
 * Reads and writes a list of edit entries after the inherited header. It writes a 32-bit count,
 * then for each entry a 32-bit duration, a media time and a rate. With the 16.16 rate, 1.5 is
 * written as 98304 and read back as 98304 / 65536.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class OffsetTable extends PackedIntField {

    // Fields

    public ArrayList<EditListEntry> entries;

    // Constructors

    public OffsetTable(AtomContext header) {
        super(header);
    }

    // Member Methods

    @Override
    public final void write(ByteBuffer bb)
    {
        super.write(bb);

        EditListEntry e;
        boolean done;
        int count;
        ArrayList<EditListEntry> elist;
        Iterator<EditListEntry> it;
        bb.putInt((elist = this.entries).size());
        // count starts at -1 when the list is empty, so the method returns at once. Otherwise the
        // loop returns as soon as the iterator is exhausted.
        for (count = (it = elist.iterator()).hasNext() ? 0 : -1; ; ++count)
        {
            if (0 <= count) { done = !it.hasNext(); } else { return; }
            if (!done) { e = it.next(); } else { return; }

            // rate is stored as 16.16 fixed point
            bb.putInt((int) e.duration);
            bb.putInt((int) e.mediaTime);
            bb.putInt((int) (e.rate * 65536));
        }
    }

    @Override
    public final int getSize()
    {
        // Sixteen fixed bytes plus twelve per entry, which is the three 4-byte ints written for
        // each.
        return 16 + 12 * this.entries.size();
    }

    @Override
    public final void read(ByteBuffer bb)
    {
        super.read(bb);
        this.entries = new ArrayList<>();

        long i = bb.getInt();

        long count = 0L;
        while (count < i) {
            EditListEntry e = new EditListEntry();
            e.duration = bb.getInt();
            e.mediaTime = bb.getInt();
            e.rate = (bb.getInt()) / 65536.0f;
            this.entries.add(e);
            ++count;
        }
    }

}
