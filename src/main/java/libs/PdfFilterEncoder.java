package libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.apache.pdfbox.io.IOUtils;

/**
 * Encodes the data of a PDF stream with one of its filters (by the kinds of {@link FilterCodec}),
 * so a reader that decodes the filter gets the data back. PDFBox's filters do the encoding, but
 * for DCTDecode, which PDFBox does not encode. The filter's parameters come from a stream's
 * dictionary entries by name (Columns, Rows, Width, Height, Colors).
 */
public final class PdfFilterEncoder {
    /** PDFBox's filter names by kind; 3 is Crypt with the Identity crypt filter (data unchanged). */
    private static final COSName[] NAMES = {COSName.ASCII_HEX_DECODE, COSName.ASCII85_DECODE,
            COSName.CCITTFAX_DECODE, COSName.CRYPT, COSName.DCT_DECODE, COSName.FLATE_DECODE,
            COSName.LZW_DECODE, COSName.RUN_LENGTH_DECODE};

    private PdfFilterEncoder() {
    }

    /** Encodes all of {@code in} into {@code out} with filter {@code kind}; out stays open. */
    public static void encode(int kind, InputStream in, OutputStream out, WriteParams params) throws IOException {
        if (kind == 4) {
            dct(in, out, params);
            return;
        }
        COSDictionary parameters = new COSDictionary();
        if (kind == 2) {
            // Bilevel rows of Columns pixels (1728 when not given), one bit a pixel.
            parameters.setInt(COSName.COLUMNS, intParam(params, "Columns", 1728));
            parameters.setInt(COSName.ROWS, intParam(params, "Rows", 0));
        }
        // PDFBox's encoders close the stream they write to; out stays open.
        OutputStream open = new FilterOutputStream(out) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                flush();
            }
        };
        FilterFactory.INSTANCE.getFilter(kind >= 0 && kind < NAMES.length ? NAMES[kind] : COSName.CRYPT)
                .encode(in, open, parameters, 0);
        if (kind == 0) {
            // ASCIIHexDecode's end marker, which PDFBox leaves out.
            out.write('>');
        }
    }

    /** The parameter's number, or def when it is not set. */
    private static int intParam(WriteParams params, String name, int def) {
        Object value = params.get(name, Integer.valueOf(def));
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
    }

    /**
     * DCTDecode: the samples (Width by Height pixels of Colors components, 8 bits each, 1 gray or
     * 3 RGB) as a JPEG picture.
     */
    private static void dct(InputStream in, OutputStream out, WriteParams params) throws IOException {
        int width = intParam(params, "Width", 0);
        int height = intParam(params, "Height", 0);
        int colors = intParam(params, "Colors", 3);
        byte[] samples = IOUtils.toByteArray(in);
        int[] pixels = new int[width * height];
        for (int p = 0; p < pixels.length; p++) {
            int at = p * colors;
            int r = samples[at] & 0xFF;
            int g = colors >= 3 ? samples[at + 1] & 0xFF : r;
            int bl = colors >= 3 ? samples[at + 2] & 0xFF : r;
            pixels[p] = 0xFF000000 | (r << 16) | (g << 8) | bl;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(pixels, width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
    }
}
