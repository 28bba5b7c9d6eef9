package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * The chained bit set a list keeps of its hidden children: a child added or removed at a position
 * shifts the flags above it, across the 64-bit words.
 */
public class LongBitSetTest {

    @Test
    public void insertsAndRemovesShiftBitsAcrossWordsLikeAList() {
        LongBitSet bits = new LongBitSet((byte) 1);
        List<Boolean> model = new ArrayList<>();
        int[] positions = {0, 0, 1, 3, 2, 5, 63, 64, 0, 65, 7, 128, 63};
        for (int step = 0; step < 150; step++) {
            int at = (positions[step % positions.length] + step) % (model.size() + 1);
            boolean hidden = step % 3 == 0 || step % 7 == 1;
            bits.insertBit(at, hidden);
            model.add(at, hidden);
        }
        check(bits, model);
        for (int at : new int[] {0, 63, 64, 63, 100, 1, 127, 0}) {
            assertEquals("remove " + at, model.remove(at), bits.removeBit(at));
        }
        check(bits, model);
        bits.clearBit(64);
        model.set(64, false);
        bits.setBit(130);
        model.set(130, true);
        check(bits, model);
        bits.clearAll();
        assertEquals(0, bits.countBitsBefore(model.size()));
        assertFalse(bits.getBit(129));
    }

    private static void check(LongBitSet bits, List<Boolean> model) {
        int count = 0;
        for (int i = 0; i < model.size(); i++) {
            assertEquals("bit " + i, model.get(i), bits.getBit(i));
            assertEquals("before " + i, count, bits.countBitsBefore(i));
            if (model.get(i)) count++;
        }
        assertEquals(count, bits.countBitsBefore(model.size() + 64));
        assertTrue(count > 0);
    }
}
