package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

/** The PDF image predictors: PNG-filtered rows decoded by the JDK's PNG reader, and TIFF differencing by hand. */
public class PredictorOutputStreamTest {

    private static final int WIDTH = 5;
    private static final int HEIGHT = 4;

    private static void chunk(DataOutputStream png, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.writeInt(data.length);
        png.writeBytes(type);
        png.write(data);
        png.writeInt((int) crc.getValue());
    }

    @Test
    public void pngPredictorRowsDecodeAsPng() throws Exception {
        byte[] pixels = new byte[WIDTH * HEIGHT * 3];
        for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) (i * i * 37 + i * 11);
        for (int predictor = 10; predictor <= 15; predictor++) {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            try (PredictorOutputStream p = new PredictorOutputStream(rows, 3, WIDTH, predictor, 8)) {
                p.write(pixels, 0, pixels.length);
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                rows.writeTo(z);
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream png = new DataOutputStream(file);
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(WIDTH);
            h.writeInt(HEIGHT);
            h.write(new byte[] {8, 2, 0, 0, 0});   // 8 bits, RGB, deflate, adaptive filtering, no interlace
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);

            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.toByteArray()));
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    int at = (y * WIDTH + x) * 3;
                    int rgb = (pixels[at] & 0xFF) << 16 | (pixels[at + 1] & 0xFF) << 8 | pixels[at + 2] & 0xFF;
                    assertEquals("predictor " + predictor + " at " + x + "," + y, rgb, image.getRGB(x, y) & 0xFFFFFF);
                }
            }
        }
    }

    @Test
    public void tiffPredictorTakesEachSampleFromTheSameSampleToItsLeft() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PredictorOutputStream p = new PredictorOutputStream(out, 2, 3, 2, 8)) {
            p.write(new byte[] {10, 100, 15, 90, 15, (byte) 200});
        }
        assertArrayEquals(new byte[] {10, 100, 5, -10, 0, 110}, out.toByteArray());
    }

    @Test
    public void tiffPredictorDifferencesFourBitSamples() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PredictorOutputStream p = new PredictorOutputStream(out, 1, 4, 2, 4)) {
            p.write(new byte[] {0x35, 0x4F});
        }
        assertArrayEquals(new byte[] {0x32, (byte) 0xFB}, out.toByteArray());
    }
}
