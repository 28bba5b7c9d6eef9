package libs;

/**
 * One file of a {@link BookArchive}: its name in the book and the file itself.
 */
public final class BookEntry {
    /** The name of the file in the book, the key it has in {@link BookArchive#entryMap}. */
    public final String name;
    /** The file inside the book's archive. */
    public final FileInfo file;

    public BookEntry(String name, FileInfo file) {
        this.name = name;
        this.file = file;
    }
}
