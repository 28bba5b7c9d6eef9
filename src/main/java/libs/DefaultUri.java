package libs;

/**
 * A folder or category put in the database at first start: its title and its default sort and
 * view settings, each a "key=value" list as UriDatabase stores them ("" when none).
 */
public final class DefaultUri {
    public final String title;
    public final String sort;
    public final String view;

    public DefaultUri(String title, String sort, String view) {
        this.title = title;
        this.sort = sort;
        this.view = view;
    }
}
