package libs;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** Expected bits are the ITU-T T.4 modified Huffman codes, padded with zeros to whole bytes. */
public class FaxRunCodesTest {

    private static byte[] bits(String s) {
        while (s.length() % 8 != 0) s += "0";
        byte[] b = new byte[s.length() / 8];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(8 * i, 8 * i + 8), 2);
        return b;
    }

    private static byte[] runs(Object... runAndColour) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RunLengthBitWriter w = new RunLengthBitWriter(8, 1, out);
        for (int i = 0; i < runAndColour.length; i += 2) {
            w.writeRun((Integer) runAndColour[i], (Boolean) runAndColour[i + 1]);
        }
        w.writeBits(0, (8 - w.bitCount) % 8);
        return out.toByteArray();
    }

    @Test
    public void whiteRunZero() throws Exception {
        assertArrayEquals(bits("00110101"), runs(0, true));
    }

    @Test
    public void whiteOneThenBlackOne() throws Exception {
        assertArrayEquals(bits("000111" + "010"), runs(1, true, 1, false));
    }

    @Test
    public void blackRunZero() throws Exception {
        assertArrayEquals(bits("0000110111"), runs(0, false));
    }

    @Test
    public void whiteRunSixtyFourIsMakeupThenTerminatingZero() throws Exception {
        assertArrayEquals(bits("11011" + "00110101"), runs(64, true));
    }

    @Test
    public void blackRunSixtyFiveIsMakeupThenTerminatingOne() throws Exception {
        // black makeup 64 = 0000001111, black terminating 1 = 010
        assertArrayEquals(bits("0000001111" + "010"), runs(65, false));
    }
}
