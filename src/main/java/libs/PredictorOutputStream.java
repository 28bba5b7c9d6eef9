package libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Applies a PDF predictor to image rows written through it, before they are compressed: 2 is
 * TIFF horizontal differencing, 10 to 15 the PNG filters (None, Sub, Up, Average, Paeth; 15
 * "optimum" uses Paeth), each row then starting with its filter type byte. Any other predictor
 * passes the bytes through.
 */
public final class PredictorOutputStream extends FilterOutputStream {
    private final int predictor;
    private final int bitsPerComponent;
    private final int bytesPerPixel;
    private final int colors;
    private final byte[] row;
    private byte[] previous;
    private int filled;

    public PredictorOutputStream(OutputStream out, int colors, int columns, int predictor, int bitsPerComponent) {
        super(out);
        this.predictor = predictor;
        this.bitsPerComponent = bitsPerComponent;
        this.colors = colors;
        this.bytesPerPixel = Math.max(1, (colors * bitsPerComponent + 7) / 8);
        this.row = new byte[(colors * bitsPerComponent * columns + 7) / 8];
        this.previous = new byte[row.length];
    }

    @Override
    public void write(int b) throws IOException {
        if (predictor != 2 && predictor < 10) {
            out.write(b);
            return;
        }
        row[filled++] = (byte) b;
        if (filled == row.length) {
            writeRow(filled);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            write(b[off + i]);
        }
    }

    /** Writes a last row cut short as it stands, filtered like a full one. */
    @Override
    public void close() throws IOException {
        if (filled > 0) {
            writeRow(filled);
        }
        super.close();
    }

    private void writeRow(int length) throws IOException {
        byte[] encoded = new byte[length];
        if (predictor == 2) {
            if (bitsPerComponent == 8) {
                for (int i = 0; i < length; i++) {
                    encoded[i] = (byte) (row[i] - (i >= bytesPerPixel ? row[i - bytesPerPixel] : 0));
                }
            } else if (bitsPerComponent == 16) {
                for (int i = 0; i + 1 < length; i += 2) {
                    int value = (row[i] & 0xFF) << 8 | row[i + 1] & 0xFF;
                    int left = i >= bytesPerPixel ? (row[i - bytesPerPixel] & 0xFF) << 8 | row[i - bytesPerPixel + 1] & 0xFF : 0;
                    int diff = value - left;
                    encoded[i] = (byte) (diff >> 8);
                    encoded[i + 1] = (byte) diff;
                }
            } else {
                int mask = (1 << bitsPerComponent) - 1;
                for (int k = 0; k < length * 8 / bitsPerComponent; k++) {
                    int diff = (component(k) - (k >= colors ? component(k - colors) : 0)) & mask;
                    int bit = k * bitsPerComponent;
                    encoded[bit >> 3] |= diff << (8 - bitsPerComponent - (bit & 7));
                }
            }
        } else {
            int type = predictor == 15 ? 4 : Math.min(predictor - 10, 4);
            for (int i = 0; i < length; i++) {
                int x = row[i] & 0xFF;
                int a = i >= bytesPerPixel ? row[i - bytesPerPixel] & 0xFF : 0;
                int b = previous[i] & 0xFF;
                int c = i >= bytesPerPixel ? previous[i - bytesPerPixel] & 0xFF : 0;
                int prediction;
                switch (type) {
                    case 1:
                        prediction = a;
                        break;
                    case 2:
                        prediction = b;
                        break;
                    case 3:
                        prediction = (a + b) / 2;
                        break;
                    case 4:
                        prediction = paeth(a, b, c);
                        break;
                    default:
                        prediction = 0;
                        break;
                }
                encoded[i] = (byte) (x - prediction);
            }
            out.write(type);
        }
        out.write(encoded, 0, length);
        byte[] done = previous;
        previous = row.clone();
        java.util.Arrays.fill(done, (byte) 0);
        filled = 0;
    }

    private int component(int k) {
        int bit = k * bitsPerComponent;
        return (row[bit >> 3] >> (8 - bitsPerComponent - (bit & 7))) & ((1 << bitsPerComponent) - 1);
    }

    private static int paeth(int a, int b, int c) {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);
        if (pa <= pb && pa <= pc) {
            return a;
        }
        return pb <= pc ? b : c;
    }
}
