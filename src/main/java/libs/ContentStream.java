package libs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * The content of one page of a {@link PdfDocument}: the operators and operands written to it,
 * kept until it is closed, when they become the page's content stream. {@link #inTextMode} is set
 * between the BT and ET its writer issues.
 */
public final class ContentStream implements Closeable {
    public final PdfDocument document;
    public final WorkItem page;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** True between a BT and its ET. */
    public boolean inTextMode;
    /** The font set last, whose glyphs showText writes. */
    public PdfParser font;

    public ContentStream(PdfDocument document, WorkItem page) {
        this.document = document;
        this.page = page;
    }

    /** Writes the operator and ends the line. */
    public void writeOperator(String operator) {
        write(operator);
        buffer.write('\n');
    }

    /** Writes the number as an operand: plain decimal, at most five places. */
    public void writeNumber(float value) {
        String text = new BigDecimal(Float.toString(value)).setScale(5, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
        write(text);
        buffer.write(' ');
    }

    /** Selects the font at the size (Tf), adding it to the page's resources. */
    public void setFont(PdfParser font, float size) {
        this.font = font;
        write("/" + document.getFontName(font) + " ");
        writeNumber(size);
        writeOperator("Tf");
    }

    /**
     * Shows the text with the font set (Tj). A character the font has no glyph for throws an
     * IllegalCharsException naming it, and nothing is written.
     */
    public void showText(String text) {
        byte[] glyphs = font.encode(text);
        StringBuilder hex = new StringBuilder(glyphs.length * 2 + 2).append('<');
        for (byte b : glyphs) {
            hex.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        write(hex.append("> ").toString());
        writeOperator("Tj");
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        buffer.write(bytes, 0, bytes.length);
    }

    /** Ends the content: what was written becomes the page's content. */
    @Override
    public void close() {
        document.setContents(page, buffer.toByteArray());
    }
}
