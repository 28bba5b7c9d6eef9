package libs;

import java.util.List;

/**
 * One entry of a book's table of contents: the target it points at (the key), its title, and,
 * for nested tables, its depth, subtitle, page and child entries.
 */
public class TocEntry {
    /** The target of the entry, a path inside the book. */
    public final String key;
    public final String title;
    /** The level of the entry, 0 at the top. */
    public int depth;
    public CharSequence subtitle;
    /** The page or anchor the entry opens, or null when unknown. */
    public String page;
    /** The entries under this one, or null when it has none. */
    public List<TocEntry> children;

    public TocEntry(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
