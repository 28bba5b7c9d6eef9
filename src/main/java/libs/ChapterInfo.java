/*
 * Holds one table-of-contents entry, and its string form is its title.
 */
package libs;

public final class ChapterInfo {
    public String href;
    public int playOrder;
    public String title;
    public long size;

    @Override
    public final String toString() {
        return this.title;
    }
}
