package libs;

/**
 * A {@link Chapter} of an EPUB book read by {@link BookContents}: its href is relative to the
 * book's package folder, {@link BookContents#basePath}.
 */
public final class BookChapter extends Chapter {
    public BookChapter(int index, String title, String href, String anchor) {
        super(index, title, href, anchor);
    }
}
