package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BufferStreamWrapTest {

    private static BufferStream ring(int length) {
        CircularBuffer ring = new CircularBuffer((byte) 2);
        ring.array = new byte[length];
        BufferStream stream = new BufferStream((byte) 1);
        stream.buffer = ring;
        return stream;
    }

    /** Puts bytes in at the write index, wrapping at the end, as a ring writer does. */
    private static void write(BufferStream stream, byte[] bytes) {
        CircularBuffer ring = (CircularBuffer) stream.buffer;
        byte[] array = (byte[]) ring.array;
        for (byte b : bytes) {
            array[ring.writeIndex] = b;
            ring.writeIndex = (ring.writeIndex + 1) % array.length;
            ring.count++;
        }
    }

    @Test
    public void fullRingHasData() {
        BufferStream s = ring(8);
        write(s, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        assertTrue(s.hasData());
        assertTrue(s.isFull());
    }

    @Test
    public void emptiedRingHasNoData() throws Exception {
        BufferStream s = ring(8);
        write(s, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        s.read(new byte[8]);
        assertFalse(s.hasData());
    }

    @Test
    public void dataWrittenAfterAnExactWrapIsNotSkipped() throws Exception {
        BufferStream s = ring(8);
        write(s, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        byte[] got = new byte[8];
        assertEquals(8, s.read(got));
        // Read and write indexes are both back at 0 and the ring is full again.
        write(s, new byte[] {9, 10, 11, 12, 13, 14, 15, 16});
        assertTrue(s.hasData());
        assertEquals(8, s.available());
        assertEquals(8, s.read(got));
        assertArrayEquals(new byte[] {9, 10, 11, 12, 13, 14, 15, 16}, got);
    }

    @Test
    public void missingRingHasNoData() {
        assertFalse(new BufferStream((byte) 1).hasData());
    }
}
