package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnmappableCharacterException;
import java.util.Arrays;
import org.junit.Test;

/**
 * The table-driven single-byte charset encoder, here with a table where ASCII, 'é' and
 * '€' (as 0x80) map; everything else is unmappable, and broken surrogates are malformed. Each case
 * runs on an array-backed buffer and on a string-backed one, which take separate loops.
 */
public class SingleByteEncoderTest {

    private static CharsetEncoder encoder() {
        char[] pages = new char[256];
        char[] chars = new char[512];
        Arrays.fill(pages, '\ufffd');
        Arrays.fill(chars, '\ufffd');
        pages[0x00] = 0;
        pages[0x20] = 256;
        for (char c = 0; c < 0x80; c++) chars[c] = c;
        chars[0xE9] = 0xE9;
        chars[256 + 0xAC] = 0x80;
        return new ByteMapEncoder(StandardCharsets.ISO_8859_1, chars, pages);
    }

    private static CharBuffer[] both(String s) {
        return new CharBuffer[] {CharBuffer.wrap(s.toCharArray()), CharBuffer.wrap(s)};
    }

    private static byte[] bytes(ByteBuffer b) {
        return Arrays.copyOf(b.array(), b.limit());
    }

    @Test
    public void mapsThroughPagesAndReportsOrReplacesWhatItCannot() throws Exception {
        for (CharBuffer in : both("Aé€z")) {
            assertArrayEquals(new byte[] {'A', (byte) 0xE9, (byte) 0x80, 'z'}, bytes(encoder().encode(in)));
        }
        CharsetEncoder probe = encoder();
        assertTrue(probe.canEncode('€'));
        assertTrue(!probe.canEncode('ÿ') && !probe.canEncode('\u0100'));

        for (CharBuffer in : both("xÿ")) {
            UnmappableCharacterException e = assertThrows(UnmappableCharacterException.class, () -> encoder().encode(in));
            assertEquals(1, e.getInputLength());
        }
        for (CharBuffer in : both("a\ud83d\ude00b")) {
            UnmappableCharacterException e = assertThrows(UnmappableCharacterException.class, () -> encoder().encode(in));
            assertEquals("a pair is one character", 2, e.getInputLength());
        }
        for (CharBuffer in : both("a\ud83d\ude00\u0100b")) {
            CharsetEncoder replacing = encoder().onUnmappableCharacter(CodingErrorAction.REPLACE);
            assertArrayEquals(new byte[] {'a', '?', '?', 'b'}, bytes(replacing.encode(in)));
        }
        for (String broken : new String[] {"a\ude00b", "a\ud83db", "a\ud83d"}) {
            for (CharBuffer in : both(broken)) {
                MalformedInputException e = assertThrows(broken, MalformedInputException.class, () -> encoder().encode(in));
                assertEquals(1, e.getInputLength());
            }
        }
    }

    @Test
    public void stopsWhenTheOutputIsFullAndWaitsForALowSurrogate() throws CharacterCodingException {
        for (CharBuffer in : both("abc")) {
            ByteBuffer out = ByteBuffer.allocate(2);
            assertEquals(CoderResult.OVERFLOW, encoder().encode(in, out, false));
            assertEquals(2, in.position());
            assertEquals(2, out.position());
        }
        for (CharBuffer in : both("ab\ud83d")) {
            ByteBuffer out = ByteBuffer.allocate(8);
            assertEquals(CoderResult.UNDERFLOW, encoder().encode(in, out, false));
            assertEquals("the high surrogate is left for the next call", 2, in.position());
        }
    }
}
