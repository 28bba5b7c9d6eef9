package libs;

/**
 * A network interface by name ("wlan0", "eth0"); {@link SortComparator} kind 12 puts the
 * interfaces {@link NetworkUtils#priority} prefers first.
 */
public final class NetworkEntry {
    /** The interface name. */
    public final String name;

    public NetworkEntry(String id) {
        this.name = id;
    }
}
