/*
 * Holds an MP4 track field as a list of four shorts, with the number at index 1 and a second
 * number at index 2. The constructors fill [0, n, 0, 0] or [0, n, n2, 0]. read replaces the list
 * with the parsed data atom's items and rebuilds the display text from indexes 1 and 2, leaving
 * out any part that is zero or negative.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class TrackDataBox extends PairTagField {
    public TrackDataBox(String string, String string2) {
        super(string, string2);
    }

    public TrackDataBox(String string, ByteBuffer buffer) {
        super(string, buffer);
    }

    public TrackDataBox(int n) {
        super(Mp4FieldKey.TRACK.ID, String.valueOf(n));
        this.values = new ArrayList();
        this.values.add(Short.valueOf("0"));
        // The cast keeps only the low 16 bits: n = 70000 is stored as 4464, while the text passed
        // to super stays "70000".
        this.values.add(Short.valueOf((short)n));
        this.values.add(Short.valueOf("0"));
        this.values.add(Short.valueOf("0"));
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        AtomHeader header = new AtomHeader();
        header.read(byteBuffer);
        // The parsed items may be null; the check below then leaves the text empty.
        this.values = new DataAtom(header, byteBuffer).items;
        StringBuffer stringBuffer = new StringBuffer();
        ArrayList list = this.values;
        if (list != null) {
            // The items are cast to Short, so the data atom must supply shorts. The size checks
            // let a short list yield "" or just the first number.
            if (list.size() > 1 && ((Short)this.values.get(1)).shortValue() > 0) {
                stringBuffer.append(this.values.get(1));
            }
            if (this.values.size() > 2 && ((Short)this.values.get(2)).shortValue() > 0) {
                // The slash is added even when index 1 was skipped: [0, 0, 12, 0] reads as "/12",
                // [0, 3, 12, 0] as "3/12" and [0, 3, 0, 0] as "3".
                stringBuffer.append((Object)"/");
                stringBuffer.append(this.values.get(2));
            }
        }
        this.text = stringBuffer.toString();
    }

    public final Short getSecondValue() {
        if (this.values.size() > 2) {
            return (Short)this.values.get(2);
        }
        // A list with fewer than three entries reports 0 rather than failing.
        return (short)0;
    }

    public TrackDataBox(int n, int n2) {
        super(Mp4FieldKey.TRACK.ID, String.valueOf(n));
        this.values = new ArrayList();
        this.values.add(Short.valueOf("0"));
        this.values.add(Short.valueOf((short)n));
        this.values.add(Short.valueOf((short)n2));
        this.values.add(Short.valueOf("0"));
    }
}
