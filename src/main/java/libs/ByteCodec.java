package libs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.WindowInsets;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Static helpers: byte copies and ISO-8859-1 strings inside the frames of an ID3v2 tag, the
 * inverse of a number modulo a prime held in int limbs, and the matrix that fits a bitmap into a
 * page.
 */
public class ByteCodec {

    /**
     * As the base of a window insets builder: a builder that starts empty.
     */
    public ByteCodec() {
    }

    /**
     * As the base of a window insets builder; the argument only picks this constructor.
     */
    public ByteCodec(int unused) {
    }

    /**
     * A builder that cannot carry stable insets ignores them; subclasses that can, set them.
     */
    public void setStableInsets(EdgeInsets insets) {
    }

    /**
     * A builder that cannot carry system window insets ignores them; subclasses that can, set
     * them.
     */
    public void setSystemWindowInsets(EdgeInsets insets) {
    }

    // Other names of setStableInsets and setSystemWindowInsets.
    public void setCompatInsets(EdgeInsets insets) { setStableInsets(insets); }
    public void replaceSystemInsets(EdgeInsets insets) { setSystemWindowInsets(insets); }

    /**
     * The insets built: none were set in this base builder, so they are empty.
     */
    public WindowInsetsHolder build() {
        return WindowInsetsHolder.wrapFromView(null, InsetsBuilderApi.createBuilder().build());
    }

    /**
     * The insets built in the other wrapper: none were set in this base builder, so they are
     * empty.
     */
    public WindowInsetsCompat buildCompat() {
        WindowInsets empty = InsetsBuilderApi.createBuilder().build();
        return WindowInsetsCompat.b(null, empty);
    }

    /**
     * Copies the first length bytes of src into dest from index offset.
     */
    public static void copyInto(int length, int offset, byte[] src, byte[] dest) {
        System.arraycopy(src, 0, dest, offset, length);
    }

    // Other names of copyInto.
    public static void copyBytes(int length, int offset, byte[] src, byte[] dest) { copyInto(length, offset, src, dest); }
    public static void putBytes(int length, int offset, byte[] src, byte[] dest) { copyInto(length, offset, src, dest); }

    /**
     * length bytes of data from index offset.
     */
    public static byte[] slice(int offset, int length, byte[] data) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    // Other name of slice.
    public static byte[] subArray(int offset, int length, byte[] data) { return slice(offset, length, data); }

    /**
     * length bytes of data from index offset read as ISO-8859-1, one char per byte.
     */
    public static java.lang.String readString(int offset, int length, byte[] data) throws UnsupportedEncodingException {
        return new java.lang.String(data, offset, length, "ISO-8859-1");
    }

    /**
     * Writes the first length chars of text as ISO-8859-1 bytes into dest from index offset.
     */
    public static void writeString(byte[] dest, java.lang.String text, int length, int offset) throws UnsupportedEncodingException {
        System.arraycopy(text.getBytes("ISO-8859-1"), 0, dest, offset, length);
    }

    // Other name of writeString.
    public static void putString(byte[] dest, java.lang.String text, int length, int offset) throws UnsupportedEncodingException { writeString(dest, text, length, offset); }

    /**
     * The index of the terminator that ends a string of an ID3v2 frame from index start: one zero
     * byte for encodings 0 and 3, two zero bytes on a two-byte boundary for the UTF-16 encodings
     * 1 and 2; -1 when there is none.
     */
    public static int indexOfTerminator(int start, int encoding, byte[] data) {
        int width = encoding == 1 || encoding == 2 ? 2 : 1;
        for (int i = start; i <= data.length - width; i += width) {
            boolean zero = true;
            for (int j = 0; j < width; j++) {
                if (data[i + j] != 0) {
                    zero = false;
                    break;
                }
            }
            if (zero) {
                return i;
            }
        }
        return -1;
    }

    // Other name of indexOfTerminator.
    public static int findTerminator(int start, int encoding, byte[] data) { return indexOfTerminator(start, encoding, data); }

    /**
     * z = x^-1 modulo the prime p, all as little-endian unsigned int limbs of p's length; x must
     * not be 0.
     */
    public static void invert(int[] p, int[] x, int[] z) {
        BigInteger prime = Bytes.toBigInteger(p);
        BigInteger value = Bytes.toBigInteger(x).mod(prime);
        if (value.signum() == 0) {
            throw new IllegalArgumentException("'x' cannot be 0");
        }
        BigInteger inverse = value.modInverse(prime);
        for (int i = 0; i < p.length; i++) {
            z[i] = inverse.shiftRight(32 * i).intValue();
        }
    }

    // Other names of invert.
    public static void invertMod(int[] p, int[] x, int[] z) { invert(p, x, z); }
    public static void modInverse(int[] p, int[] x, int[] z) { invert(p, x, z); }
    public static void squareMod(int[] p, int[] x, int[] z) { invert(p, x, z); }

    /**
     * The matrix that scales a width x height image as large as it fits into rect, keeping its
     * shape, and centres it there.
     */
    public static Matrix fitToRect(int width, int height, RectF rect) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, width, height), rect, Matrix.ScaleToFit.CENTER);
        return matrix;
    }
    /**
     * Prints the editor's text in its text size on paper of mediaSize, as a job named after the
     * file.
     */
    public static void printText(Activity activity, FileInfo file, FormatContext text, float textSize, PrintAttributes.MediaSize mediaSize) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(file.getFileName(), new TextPrintAdapter(activity, file, text, textSize), new PrintAttributes.Builder().setMediaSize(mediaSize).build());
    }

    // Other name of printText.
    public static void printDocument(Activity activity, FileInfo file, FormatContext text, float textSize, PrintAttributes.MediaSize mediaSize) { printText(activity, file, text, textSize, mediaSize); }

    /**
     * Prints a bitmap fitted to a page of mediaSize, as a job named title.
     */
    public static void print(Activity activity, Bitmap bitmap, java.lang.String title, PrintAttributes.MediaSize mediaSize) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, new PdfPrintAdapter(activity, bitmap, title), new PrintAttributes.Builder().setMediaSize(mediaSize).build());
    }

    /**
     * Prints the page a web view shows, as a job named title.
     */
    public static void print(Activity activity, WebView webView, java.lang.String title) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, webView.createPrintDocumentAdapter(title), new PrintAttributes.Builder().build());
    }
}
