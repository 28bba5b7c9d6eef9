package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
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
}
