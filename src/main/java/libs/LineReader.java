package libs;

import java.io.BufferedReader;
import java.io.Reader;

import lombok.SneakyThrows;

/**
 * A BufferedReader whose line and character reads pass I/O errors on unchecked, so callers can
 * read in loops without catch blocks of their own.
 */
public class LineReader extends BufferedReader {

    public LineReader(Reader in) {
        super(in);
    }

    public LineReader(Reader in, int size) {
        super(in, size);
    }

    /** Reads one character, or -1 at the end of the input. */
    @Override
    @SneakyThrows
    public int read() {
        return super.read();
    }

    /** Reads the next line without its line ending, or null at the end of the input. */
    @Override
    @SneakyThrows
    public String readLine() {
        return super.readLine();
    }

    public String nextLine() {
        return readLine();
    }

    /** Marks the present position; reset returns to it within readAheadLimit characters. */
    @Override
    @SneakyThrows
    public void mark(int readAheadLimit) {
        super.mark(readAheadLimit);
    }

    /** Returns to the last mark. */
    @Override
    @SneakyThrows
    public void reset() {
        super.reset();
    }
}
