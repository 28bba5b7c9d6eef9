package libs;

import java.io.Reader;

/**
 * Reads a subtitle file line by line.
 */
public final class SubtitleLineReader extends LineReader {

    public SubtitleLineReader(Reader in) {
        super(in);
    }

    /** The next line without its line ending, or null at the end of the file. */
    public java.lang.String nextLine() {
        return readLine();
    }
}
