package libs;

/**
 * One page of a paged list: its index and its title.
 */
public class PageEntry {

    /** The page's place in the list. */
    public int index;

    /** The page's title. */
    public String title;
}
