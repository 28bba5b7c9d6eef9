package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

/** An Ogg page split into packets by its lacing values, with packets that span pages. */
public class OggPacketsTest {

    private static OggPage page(boolean bos, boolean eos, int... lacing) {
        OggPage page = new OggPage();
        page.beginOfStream = bos;
        page.endOfStream = eos;
        page.segmentCount = lacing.length;
        page.segmentTable = new byte[lacing.length];
        int size = 0;
        for (int i = 0; i < lacing.length; i++) {
            page.segmentTable[i] = (byte) lacing[i];
            size += lacing[i];
        }
        page.data = new byte[size];
        for (int i = 0; i < size; i++) page.data[i] = (byte) (i * 13 + size);
        return page;
    }

    @Test
    public void lacingSplitsPacketsAndCarriesTheLastOneOver() {
        // A 265-byte packet (255 + 10), a 3-byte one, and 255 bytes going on to the next page.
        OggPage first = page(true, false, 255, 10, 3, 255);
        ChunkIterator packets = new ChunkIterator(first, null);
        HeaderPacket a = (HeaderPacket) packets.next();
        assertArrayEquals(Arrays.copyOfRange(first.data, 0, 265), a.data);
        assertTrue(a.beginOfStream);
        assertSame(first, a.page);
        HeaderPacket b = (HeaderPacket) packets.next();
        assertArrayEquals(Arrays.copyOfRange(first.data, 265, 268), b.data);
        assertFalse(b.beginOfStream);
        Packet open = (Packet) packets.next();
        assertFalse(open instanceof HeaderPacket);
        assertArrayEquals(Arrays.copyOfRange(first.data, 268, 523), open.data);
        assertFalse(packets.hasNext());

        // The next page ends the carried packet with 4 bytes, then holds a last empty packet.
        OggPage last = page(false, true, 4, 0);
        packets = new ChunkIterator(last, open);
        HeaderPacket joined = (HeaderPacket) packets.next();
        assertEquals(259, joined.data.length);
        assertArrayEquals(open.data, Arrays.copyOf(joined.data, 255));
        assertArrayEquals(last.data, Arrays.copyOfRange(joined.data, 255, 259));
        assertFalse(joined.endOfStream);
        HeaderPacket end = (HeaderPacket) packets.next();
        assertEquals(0, end.data.length);
        assertTrue(end.endOfStream);
        assertFalse(packets.hasNext());

        ChunkIterator empty = new ChunkIterator(page(false, false), null);
        assertTrue(empty.hasNext());
        assertEquals(0, ((Packet) empty.next()).data.length);
        assertFalse(empty.hasNext());
    }

    /** An OpusHead cut off after its mapping family 1, at 19 bytes, is malformed: parse gives null. */
    @Test
    public void shortOpusHeadWithMappingIsMalformed() {
        byte[] head = Arrays.copyOf("OpusHead".getBytes(java.nio.charset.StandardCharsets.US_ASCII), 19);
        head[8] = 1;
        head[9] = 2;
        head[18] = 1;
        assertNull(OpusMetadataReader.parse(new HeaderPacket((byte) 0, head)));
    }
}
