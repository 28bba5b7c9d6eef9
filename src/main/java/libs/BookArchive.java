package libs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A book read from an archive, as the reader's web view asks for its files: every file of the book
 * by its name, and the files of the reading order in that order, so that a page's index is its
 * place in {@link #entries}.
 */
public abstract class BookArchive {
    /** Every file of the book, by its name. */
    public final HashMap<String, BookEntry> entryMap = new HashMap<>();
    /** The files of the reading order, in order. */
    public final ArrayList<BookEntry> entries = new ArrayList<>();

    /** The name in {@link #entryMap} of the file that a web view asks for by {@code path}. */
    public abstract String resolveKey(String path);
}
