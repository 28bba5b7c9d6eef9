package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import org.junit.Test;

/** ID3v2 frame bodies read from and written to the bytes the ID3v2.3/2.4 specs lay down. */
public class Id3FramesTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    private static ByteBuffer buffer(int... values) {
        return ByteBuffer.wrap(bytes(values));
    }

    @Test
    public void textFrameReadsEachEncodingAndDropsTerminators() throws Exception {
        int[][] bodies = {
            {0, 'A', 0xE9, 0},                          // ISO-8859-1
            {1, 0xFF, 0xFE, 'A', 0, 0xE9, 0, 0, 0},     // UTF-16, little-endian byte order mark
            {2, 0, 'A', 0, 0xE9},                       // UTF-16BE
            {3, 'A', 0xC3, 0xA9},                       // UTF-8
        };
        for (int[] body : bodies) {
            TsrcFrame frame = new TsrcFrame(buffer(body), body.length);
            assertEquals("encoding " + body[0], "A\u00e9", frame.getText());
            assertEquals(body[0], frame.getTextEncoding());
        }
        assertArrayEquals(bytes(1, 0xFE, 0xFF, 0, 'A', 0, 0xE9), new TsrcFrame((byte) 1, "A\u00e9").toBytes());
        assertArrayEquals(bytes(3, 'A', 0xC3, 0xA9), new TsrcFrame((byte) 3, "A\u00e9").toBytes());
    }

    @Test
    public void lyrics3FieldOfAnEmptyAlbumFrameTakesNoBytes() {
        assertEquals(0, new Lyrics3v2Field(new Id3v24Frame("TALB", new TsrcFrame((byte) 0, ""))).getSize());
    }

    @Test
    public void partOfSetIsNumberSlashTotal() {
        assertArrayEquals(bytes(0, '3', '/', '1', '2'), new PartOfSetFrame((byte) 0, 3, 12).toBytes());
        assertArrayEquals(bytes(0, '3'), new PartOfSetFrame((byte) 0, 3, null).toBytes());
    }

    @Test
    public void genresAreCodedByTheirId3v1Numbers() {
        assertEquals("Rock", GenreFrame.decodeGenre("(17)"));
        assertEquals("Hard Rock", GenreFrame.decodeGenre("79"));
        assertEquals("Psybient", GenreFrame.decodeGenre("(191)"));
        assertEquals("192", GenreFrame.decodeGenre("(192)"));
        assertEquals("Remix", GenreFrame.decodeGenre("(RX)"));
        assertEquals("(125)", GenreFrame.encodeGenre("dance hall"));
        assertEquals("Psybient", GenreFrame.encodeGenre("Psybient"));  // names past 125 stay names
        assertEquals("(CR)", GenreFrame.encodeGenre("Cover"));
    }

    @Test
    public void urlFrameIsLatin1ToTheEnd() throws Exception {
        WoarFrame frame = new WoarFrame(buffer('h', 't', 't', 'p', ':', '/', '/', 0xE9), 8);
        assertEquals("http://\u00e9", frame.getUrlLink());
        assertArrayEquals(bytes('h', ':', 0xE9), new WoarFrame("h:\u00e9").toBytes());
    }

    @Test
    public void popularimeterReadsTerminatedEmailRatingAndCounter() throws Exception {
        PopmFrame frame = new PopmFrame(buffer('a', '@', 'b', 0, 196, 0, 0, 1, 2), 9);
        assertEquals("a@b:196:258", frame.getDisplayText());
        // The counter may be left out: it reads as 0, and a 0 counter is written as no bytes.
        PopmFrame noCounter = new PopmFrame(buffer('a', 0, 5), 3);
        assertEquals("a:5:0", noCounter.getDisplayText());
        assertArrayEquals(bytes('a', 0, 5), new PopmFrame("a", 5, 0).toBytes());
    }

    @Test
    public void privateFrameOwnerIsTerminatedOrRunsToTheEnd() throws Exception {
        byte[] body = bytes('o', 0xC3, 0xA9, 0, 9, 0, 8);
        PrivateFrame frame = new PrivateFrame(ByteBuffer.wrap(body), body.length);
        assertEquals("o\u00e9", frame.getValue("Owner"));
        assertArrayEquals(bytes(9, 0, 8), (byte[]) frame.getValue("Data"));
        assertArrayEquals(body, frame.toBytes());
        PrivateFrame unterminated = new PrivateFrame(buffer('o', 'k'), 2);
        assertEquals("ok", unterminated.getValue("Owner"));
        assertEquals(0, ((byte[]) unterminated.getValue("Data")).length);
    }

    @Test
    public void bodiesShorterThanTheirFieldsOrTheirSizeAreRefused() {
        assertThrows(StringWrapperException.class, () -> new PopmFrame(buffer('a', 0), 2));
        assertThrows(StringWrapperException.class, () -> new TsrcFrame(buffer(0, 'A'), 3));
    }
}
