package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import org.junit.Test;

/** An OpenPGP packet body read across its partial-length chunks (RFC 4880, 4.2.2). */
public class PgpPacketBodyTest {

    /** A body whose packet header gave a first partial chunk of firstLength bytes. */
    private static PartialInputStream body(int firstLength, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) data[i] = (byte) bytes[i];
        PartialInputStream in = new PartialInputStream();
        in.source = new ValueReader(new ByteArrayInputStream(data));
        in.isFinal = true; // more headers follow
        in.remaining = firstLength;
        return in;
    }

    @Test
    public void chunksOfEachLengthFormJoinIntoOneBody() throws Exception {
        // 2 bytes, a partial chunk of 1 << 2 = 4, then a five-octet length of 3 that ends the body.
        PartialInputStream in = body(2, 'a', 'b', 0xE2, 'c', 'd', 'e', 'f', 0xFF, 0, 0, 0, 3, 'g', 'h', 'i', 'z');
        assertEquals('a', in.read());
        byte[] buf = new byte[10];
        assertEquals("a read stops at the chunk's end", 1, in.read(buf, 0, 10));
        ByteArrayOutputStream rest = new ByteArrayOutputStream();
        rest.write(buf, 0, 1);
        for (int n; (n = in.read(buf, 0, 10)) > 0; ) rest.write(buf, 0, n);
        assertArrayEquals("bcdefghi".getBytes(), rest.toByteArray());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buf, 0, 10));

        // A two-octet length: (0xC0 - 192) << 8 + 2 + 192 = 194 bytes.
        PartialInputStream two = body(0, 0xC0, 2);
        assertEquals(194, two.readHeader());
        assertEquals(194, two.remaining);
    }

    @Test
    public void bodyCutShortIsAnEndOfFileError() throws Exception {
        PartialInputStream in = body(1, 'a', 0x05, 'b');
        assertEquals('a', in.read());
        assertEquals('b', in.read());
        assertThrows(EOFException.class, () -> in.read());
        PartialInputStream cut = body(3, 'x');
        assertEquals(1, cut.read(new byte[4], 0, 4));
        assertThrows(EOFException.class, () -> cut.read(new byte[4], 0, 4));
    }
}
