package libs;

/**
 * An item known by a name; {@link SortComparator} kind 13 orders them by name, ignoring case.
 */
public final class NamedItem {
    public final String name;

    public NamedItem(String id) {
        this.name = id;
    }
}
