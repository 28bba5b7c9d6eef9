package libs;

import java.io.Closeable;
import java.io.IOException;

public final class CharacterReader implements Closeable {

    public static final java.lang.String CR = Character.toString('\r');
    public static final java.lang.String LF = Character.toString('\n');
    public final CsvLineReader source;
    public final char quoteChar;
    public java.lang.String lineSeparator;
    public final char escapeChar;
    public final char commentChar;
    public final char delimiterChar;
    public final boolean ignoreEmptyLines;
    public final boolean ignoreSurroundingSpaces;

    public CharacterReader(final CsvFormat format, final CsvLineReader source) {
        this.source = source;
        this.quoteChar = format.quoteChar;

        // '\ufffe' marks a disabled special character
        Character escape = format.escapeChar;
        this.escapeChar = Character.valueOf(escape == null ? '\ufffe' : escape);

        Character comment = format.commentMarker;
        this.commentChar = Character.valueOf(comment == null ? '\ufffe' : comment);

        Character delimiter = format.delimiter;
        this.delimiterChar = Character.valueOf(delimiter == null ? '\ufffe' : delimiter);
        this.ignoreEmptyLines = format.ignoreEmptyLines;
        this.ignoreSurroundingSpaces = format.ignoreSurroundingSpaces;
    }

    public static boolean isEndOfStream(final int n) {
        return n == -1;
    }

    /**
     * If the last character read was CR, LF, -2 or end of stream (-1), the current line is already
     * counted and lineCount is returned as is. Otherwise the reader is partway through a line, so
     * the result is one more.
     */
    public final long getLineNumber() {
        int last = this.source.lastChar;
        if (last == (int) '\r' || last == (int) '\n' || last == -2 || last == -1) {
            return this.source.lineCount;
        }
        return this.source.lineCount + 1;
    }

    @Override
    public final void close() throws IOException {
        this.source.close();
    }

    public final boolean isEndOfLine(int n) {
        // A CR followed by LF reads the LF here, so the pair counts as a single line end.
        if (n == (int) '\r' && this.source.peek() == 10) {
            n = this.source.read();
            if (this.lineSeparator == null) {
                this.lineSeparator = "\r\n";
            }
        }
        // Only the first line end sets lineSeparator, and later ones of another style leave it
        // alone. For example, "a\nb\r\n" records LF.
        if (this.lineSeparator == null) {
            if (n == 10) {
                this.lineSeparator = CharacterReader.LF;
            } else if (n == 13) {
                this.lineSeparator = CharacterReader.CR;
            }
        }
        return n == 10 || n == 13;
    }

    /**
     * Reads the character after an escape character. b, f, n, r and t map to backspace, form feed,
     * LF, CR and tab; for example 'n' (110) gives 10. A raw control character of those kinds is
     * returned unchanged, and so are the quote, escape, comment and delimiter characters. Anything
     * else gives -1.
     */
    public final int readEscape() {
        int read = this.source.read();
        if (read != -1) {
            switch (read) {
                case 98:
                    return 8;
                case 102:
                    return 12;
                case 110:
                    return 10;
                case 114:
                    return 13;
                case 116:
                    return 9;
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                    return read;
                default:
                    if (read == this.quoteChar || read == this.escapeChar || read == this.commentChar || read == this.delimiterChar) {
                        return read;
                    }
                    return -1;
            }
        }
        // End of stream right after an escape is reported through ErrorLog.ioError, and the 0 is
        // returned only if that call returns.
        ErrorLog.ioError("EOF whilst processing escape sequence");
        return 0;
    }

}
