/*
 * Wraps the raw bytes of a PDF string object, writes them back through PdfWriter, and decodes them
 * to Java text. equals, hashCode and toString all go through decodeText. As a result, two
 * instances with different bytes are equal when they decode to the same text.
 */
package libs;

import java.io.IOException;
import java.util.Arrays;

public final class PdfString extends PdfObject {

    public static final boolean forceParsing = Boolean.getBoolean("com.fenbemex.libs.metadata.pdf.pdfbox.forceParsing");
    public byte[] bytes;

    public PdfString(byte[] bArr) {
        // The array is cloned, so later changes to the caller's array do not affect this object.
        bytes = (byte[]) bArr.clone();
    }

    @Override
    public final java.lang.Object accept(PdfWriter pdfWriter) throws IOException {
        PdfWriter.writeString(pdfWriter.writer, bytes);
        return null;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (!(obj instanceof PdfString)) {
            return false;
        }
        return decodeText().equals(((PdfString) obj).decodeText());
    }

    @Override
    public final int hashCode() {
        return decodeText().hashCode();
    }

    /** The same as {@link #decodeText}. */
    public final java.lang.String getString() { return decodeText(); }

    public final java.lang.String decodeText() {
        byte[] bArr = bytes;
        // A leading FE FF byte pair selects UTF-16BE and FF FE selects UTF-16LE; in both cases
        // decoding starts after the two marker bytes.
        if (bArr.length < 2 || (bArr[0] & 255) != 254 || (bArr[1] & 255) != 255) {
            if (bArr.length >= 2 && (bArr[0] & 255) == 255 && (bArr[1] & 255) == 254) {
                return StringUtils.decodeRange(bArr, 2, bArr.length - 2, Charsets.UTF_16LE);
            }
            // No byte order mark: map each byte through the text encoding table.
            int[] codePoints = TextEncodingTable.codePoints;
            StringBuilder builder = new StringBuilder();
            // Each byte is masked to 0-255 and used as an index into the table, so n bytes give n
            // characters.
            for (byte b : bArr) {
                int i = b & 255;
                if (i >= 256) {
                    builder.append('?');
                } else {
                    builder.append((char) codePoints[i]);
                }
            }
            return builder.toString();
        }
        return StringUtils.decodeRange(bArr, 2, bArr.length - 2, Charsets.UTF_16BE);
    }

    @Override
    public final java.lang.String toString() {
        return "COSString{" + decodeText() + "}";
    }

    public PdfString() {
    }
}
