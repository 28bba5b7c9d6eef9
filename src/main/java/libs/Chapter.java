package libs;

/**
 * One chapter of an e-book's reading order: its place in that order, its title, the document
 * that holds it (a path inside the book) and the anchor within that document, null for its top.
 */
public class Chapter {
    public final int index;
    public final String title;
    public final String href;
    public final String anchor;

    public Chapter(int index, String title, String href, String anchor) {
        this.index = index;
        this.title = title;
        this.href = href;
        this.anchor = anchor;
    }

    @Override
    public String toString() {
        return title;
    }
}
