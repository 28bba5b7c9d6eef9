package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Walking the attributes of an NTFS MFT record: each type and residency gets its node, the end marker and a zero size stop. */
public class NtfsAttributesTest {

    /** A record whose attributes start at 56; each attribute is {type, size, non-resident flag}. */
    private static ElementBuffer record(int[]... attributes) {
        ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(20, (short) 56);
        int at = 56;
        for (int[] a : attributes) {
            b.putInt(at, a[0]).putInt(at + 4, a[1]).put(at + 8, (byte) a[2]);
            at += a[1];
        }
        if (b.getInt(at) == 0) b.putInt(at, -1); // the end marker, unless a zero-size attribute sits there
        return new ElementBuffer(b.array());
    }

    private static List<Class<?>> walk(ElementBuffer record) {
        ElementReader reader = new ElementReader(record);
        List<Class<?>> kinds = new ArrayList<>();
        for (Object node; (node = reader.readNext()) != null; ) kinds.add(node.getClass());
        return kinds;
    }

    @Test
    public void eachAttributeTypeGetsItsNodeUntilTheEnd() {
        ElementBuffer record = record(new int[] {16, 0x60, 0}, new int[] {32, 0x28, 0}, new int[] {32, 0x48, 1},
                new int[] {48, 0x68, 0}, new int[] {128, 0x18, 0}, new int[] {128, 0x48, 1},
                new int[] {144, 0x58, 0}, new int[] {160, 0x50, 1});
        assertEquals(Arrays.asList(Type16Node.class, ByteSliceIterable.class, FlaggedByteSlice.class, LabeledNode.class,
                BaseNode.class, FlaggedNode.class, Type144Node.class, Type160Node.class), walk(record));

        ElementReader stuck = new ElementReader(record(new int[] {16, 0x60, 0}, new int[] {48, 0, 0}));
        stuck.readNext();
        int at = stuck.offset;
        assertNull("a zero size ends the walk", stuck.readNext());
        assertEquals(at, stuck.offset);
    }
}
