package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

/** Image metadata directories: tag names, the text of their values, and PNG chunk types. */
public class MetadataDirectoriesTest {

    @Test
    public void gifHeaderNamesItsTagsAndDescribesTheirValues() {
        GifHeaderDirectory gif = new GifHeaderDirectory();
        assertEquals("Image Width", gif.getTagName(2));
        assertEquals("Image Height", gif.getTagName(3));
        assertEquals("Unknown tag (0x000a)", gif.getTagName(10));
        gif.putText(1, "89a");
        gif.putInt(2, 640);
        gif.putInt(2, 320);
        gif.putBytes(8, new byte[] {1, (byte) 255, 3});
        gif.putBytes(9, new byte[17]);
        assertEquals("GIF Header Directory (4 tags)", gif.toString());
        assertEquals("320", gif.getDescription(2));
        assertEquals("1 255 3", gif.getDescription(8));
        assertEquals("[17 values]", gif.getDescription(9));
        assertNull(gif.getDescription(4));
        assertArrayEquals(new Object[] {new TagKey(1), new TagKey(2), new TagKey(8), new TagKey(9)}, gif.tagKeys.toArray());
        assertThrows(NullPointerException.class, () -> gif.setObject(5, null));
    }

    @Test
    public void pngChunkTypeFromAFileKnowsWhetherItRepeatsAndRefusesNonLetters() {
        assertTrue(new PngChunkType("IDAT".getBytes(StandardCharsets.US_ASCII)).multipleAllowed);
        assertFalse(new PngChunkType("IHDR".getBytes(StandardCharsets.US_ASCII)).multipleAllowed);
        assertEquals(PngChunkType.TEXT, new PngChunkType(new byte[] {'t', 'E', 'X', 't'}));
        assertThrows(IllegalArgumentException.class, () -> new PngChunkType(new byte[] {'I', 'D', 'A', '1'}));
        assertThrows(IllegalArgumentException.class, () -> new PngChunkType(new byte[] {'I', 'D', 'A'}));
    }

    @Test
    public void appleRunTimeReadsAPropertyListOfMoreThan128Objects() throws Exception {
        AppleRunTimeStructure runTime = new AppleRunTimeStructure();
        NameCipher.applyHeaderFields(runTime, runTimePropertyList(128, new byte[] {0x13, 0, 0, 0, 0, 0, 0, 0x02, 0x58}));
        assertEquals(600L, runTime.getValue(3));
        assertEquals(1234L, runTime.getValue(4));
    }

    @Test
    public void appleRunTimeTakesATimescaleStoredInFourBytes() throws Exception {
        AppleRunTimeStructure runTime = new AppleRunTimeStructure();
        NameCipher.applyHeaderFields(runTime, runTimePropertyList(0, new byte[] {0x12, 0x3b, (byte) 0x9a, (byte) 0xca, 0}));
        assertEquals(1000000000L, runTime.getValue(3));
    }

    /**
     * A binary property list of filler objects, then the keys flags, epoch, timescale and value
     * (ASCII strings, markers 'U' and 'Y'), their values 1, 0, the given timescale and 1234, and
     * the dictionary of them as its top object.
     */
    private static byte[] runTimePropertyList(int filler, byte[] timescale) {
        byte[][] objects = {"Uflags".getBytes(StandardCharsets.US_ASCII), "Uepoch".getBytes(StandardCharsets.US_ASCII),
                "Ytimescale".getBytes(StandardCharsets.US_ASCII), "Uvalue".getBytes(StandardCharsets.US_ASCII),
                {0x10, 1}, {0x10, 0}, timescale, {0x13, 0, 0, 0, 0, 0, 0, 0x04, (byte) 0xd2}, new byte[9]};
        objects[8][0] = (byte) 0xd4;
        for (int i = 0; i < 8; i++) {
            objects[8][1 + i] = (byte) (filler + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'b', 'p', 'l', 'i', 's', 't', '0', '0', 0x08}, 0, 9);
        byte[] table = new byte[filler + objects.length];
        Arrays.fill(table, 0, filler, (byte) 8);
        for (int i = 0; i < objects.length; i++) {
            table[filler + i] = (byte) out.size();
            out.write(objects[i], 0, objects[i].length);
        }
        int tableOffset = out.size();
        out.write(table, 0, table.length);
        out.write(ByteBuffer.allocate(32).put(6, (byte) 1).put(7, (byte) 1).putLong(8, table.length)
                .putLong(16, table.length - 1).putLong(24, tableOffset).array(), 0, 32);
        return out.toByteArray();
    }
}
