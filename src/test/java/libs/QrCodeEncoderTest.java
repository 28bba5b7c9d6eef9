package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reads a version-1 symbol back by the standard's layout: finders, format information, data,
 * masking and error correction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QrCodeEncoderTest {

    private static final int N = 21;

    private static boolean isFunction(int y, int x) {
        return (y <= 8 && (x <= 8 || x >= N - 8)) || (y >= N - 8 && x <= 8) || y == 6 || x == 6;
    }

    private static boolean mask(int m, int y, int x) {
        switch (m) {
            case 0: return (x + y) % 2 == 0;
            case 1: return y % 2 == 0;
            case 2: return x % 3 == 0;
            case 3: return (x + y) % 3 == 0;
            case 4: return (x / 3 + y / 2) % 2 == 0;
            case 5: return x * y % 2 + x * y % 3 == 0;
            case 6: return (x * y % 2 + x * y % 3) % 2 == 0;
            default: return ((x + y) % 2 + x * y % 3) % 2 == 0;
        }
    }

    /** The 26 codewords in placement order, unmasked with mask m. */
    private static int[] codewords(boolean[][] dark, int m) {
        int[] out = new int[26];
        int bit = 0;
        for (int right = N - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < N; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    int y = ((right + 1) & 2) == 0 ? N - 1 - vert : vert;
                    if (isFunction(y, x)) continue;
                    if (dark[y][x] ^ mask(m, y, x)) out[bit / 8] |= 0x80 >> (bit % 8);
                    bit++;
                }
            }
        }
        assertEquals(26 * 8, bit);
        return out;
    }

    private static int gfMul(int a, int b) {
        int r = 0;
        for (; b != 0; b >>= 1, a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11D : 0)) {
            if ((b & 1) != 0) r ^= a;
        }
        return r;
    }

    @Test
    public void versionOneSymbolReadsBack() {
        String text = "hello, QR";
        Bitmap bmp = QrCodeEncoder.createQrBitmap(4, text);
        assertEquals(N * 10 + 8, bmp.getWidth());
        boolean[][] dark = new boolean[N][N];
        for (int y = 0; y < N; y++) {
            for (int x = 0; x < N; x++) dark[y][x] = bmp.getPixel(4 + x * 10 + 5, 4 + y * 10 + 5) == 0xFF000000;
        }
        for (int[] c : new int[][] {{0, 0}, {0, N - 7}, {N - 7, 0}}) {
            for (int i = 0; i < 7; i++) {
                assertTrue(dark[c[0]][c[1] + i] && dark[c[0] + 6][c[1] + i] && dark[c[0] + i][c[1]]);
                assertEquals(i != 1 && i != 5, dark[c[0] + 3][c[1] + i]);
            }
        }

        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        long bits = (4L << 8 | data.length);
        int nbits = 12;
        for (byte b : data) {
            bits = bits << 8 | (b & 0xFF);
            nbits += 8;
            while (nbits >= 8) {
                want.write((int) (bits >> (nbits - 8)));
                nbits -= 8;
            }
        }
        want.write((int) (bits << (8 - nbits)) & 0xFF);
        for (int i = 0; want.size() < 16; i++) want.write(i % 2 == 0 ? 0xEC : 0x11);

        int found = -1;
        for (int m = 0; m < 8; m++) {
            int[] cw = codewords(dark, m);
            byte[] got = new byte[16];
            for (int i = 0; i < 16; i++) got[i] = (byte) cw[i];
            if (!java.util.Arrays.equals(want.toByteArray(), got)) continue;
            found = m;
            // Level M is 00; the five bits get their BCH remainder and the fixed XOR pattern.
            int rem = m;
            for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >> 9) * 0x537);
            int format = (m << 10 | rem) ^ 0x5412;
            int first = 0, second = 0;
            for (int i = 0; i < 15; i++) {
                boolean a = i <= 5 ? dark[i][8] : i == 6 ? dark[7][8] : i == 7 ? dark[8][8]
                        : i == 8 ? dark[8][7] : dark[8][14 - i];
                boolean b = i <= 7 ? dark[8][N - 1 - i] : dark[N - 15 + i][8];
                first |= (a ? 1 : 0) << i;
                second |= (b ? 1 : 0) << i;
            }
            assertEquals(format, first);
            assertEquals(format, second);
            assertTrue("always-dark module", dark[N - 8][8]);
            for (int root = 0, a = 1; root < 10; root++, a = gfMul(a, 2)) {
                int s = 0;
                for (int c : cw) s = gfMul(s, a) ^ c;
                assertEquals("syndrome " + root, 0, s);
            }
        }
        assertTrue("data found under one mask", found >= 0);
    }

    /** A version-7 symbol (45 modules) holds the version word 0x07C94 in both 6 x 3 blocks. */
    @Test
    public void versionSevenSymbolCarriesItsVersionInformation() {
        Bitmap bmp = QrCodeEncoder.createQrBitmap(4, "q".repeat(110));
        int n = 45;
        assertEquals(n * 10 + 8, bmp.getWidth());
        int topRight = 0, bottomLeft = 0;
        for (int i = 0; i < 18; i++) {
            int a = n - 11 + i % 3, b = i / 3;
            if (bmp.getPixel(4 + a * 10 + 5, 4 + b * 10 + 5) == 0xFF000000) topRight |= 1 << i;
            if (bmp.getPixel(4 + b * 10 + 5, 4 + a * 10 + 5) == 0xFF000000) bottomLeft |= 1 << i;
        }
        assertEquals(0x07C94, topRight);
        assertEquals(0x07C94, bottomLeft);
    }

    @Test
    public void emptyOrOversizedContentGivesNoSymbol() {
        assertNull(QrCodeEncoder.createQrBitmap(4, ""));
        assertNull(QrCodeEncoder.createQrBitmap(4, "x".repeat(300)));
    }
}
