package libs;

import java.io.IOException;
import java.io.Reader;

public final class CsvLineReader extends LineReader {
    public int lastChar;
    public long lineCount;
    public long charCount;
    public boolean closed;

    // Returns the next character without consuming it.
    public final int peek() {
        // Reads through super.read, so peeking leaves lastChar and both counters untouched.
        mark(1);
        int i = super.read();
        reset();
        return i;
    }

    @Override
    public final void close() throws IOException {
        closed = true;
        lastChar = -1;
        super.close();
    }

    @Override
    public final int read() {
        int i = super.read();
        // CR always counts, and LF counts only when it does not follow CR. Thus CR, LF and CRLF
        // each end one line, and "a\r\nb\n" counts 2.
        if (i == 13 || (i == 10 && lastChar != 13)) {
            lineCount = lineCount + 1;
        }
        lastChar = i;
        if (i != -1) {
            charCount += 1;
        }
        return i;
    }

    @Override
    public final int read(char[] cbuf, int off, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int read = super.read(cbuf, off, length);
        if (read > 0) {
            for (int i = off; i < off + read; i++) {
                if (cbuf[i] == '\n') {
                    int previous;
                    // The first character of the buffer is checked against lastChar, so a CRLF
                    // split across two calls counts once.
                    if (i > off) {
                        previous = cbuf[i - 1];
                    } else {
                        previous = lastChar;
                    }
                    if (13 != previous) {
                        lineCount++;
                    }
                } else if (cbuf[i] == '\r') {
                    lineCount++;
                }
            }
            // Kept so that the next call can recognise an LF that completes this CR.
            lastChar = cbuf[off + read - 1];
        } else if (read == -1) {
            lastChar = -1;
        }
        if (read > 0) {
            charCount += read;
        }
        return read;
    }

    @Override
    public final String readLine() {
        String str = super.readLine();
        if (str != null) {
            // readLine consumes the line ending, so LF stands in as the last character.
            lastChar = 10;
            lineCount += 1;
        } else {
            lastChar = -1;
        }
        return str;
    }

    public CsvLineReader(Reader rd) {
        super(rd);
    }
}
