package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A message's bytes joined from several pieces (as the Cast channel keeps them), read back as one stream. */
public class RopeStreamTest {

    private static Chunk3 piece(int from, int to) {
        byte[] b = new byte[to - from];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (from + i);
        return new Chunk3(b);
    }

    @Test
    public void readsSkipsAndResetsAcrossPieces() {
        // 0..4 | (nothing | 5..6) | 7..19
        BlockSource rope = new BlockSource(piece(0, 5), new BlockSource(new BlockSource(piece(5, 5), piece(5, 7)), piece(7, 20)));
        ChunkedInputStream in = new ChunkedInputStream(rope);
        assertEquals(20, in.available());
        for (int i = 0; i < 4; i++) assertEquals(i, in.read());
        byte[] buf = new byte[8];
        assertEquals(6, in.read(buf, 1, 6));
        assertArrayEquals(new byte[] {0, 4, 5, 6, 7, 8, 9, 0}, buf);
        in.mark(0);
        assertEquals(10, in.available());
        assertEquals(7, in.skip(7));
        assertEquals(17, in.read());
        assertEquals(2, in.read(buf, 0, 8));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buf, 0, 8));
        assertEquals(-1, in.skip(3));
        in.reset();
        assertEquals(10, in.available());
        assertEquals(10, in.read());
    }
}
