package libs;

/**
 * One saved entry of the app's URI store: a storage, bookmark, history item, folder section or
 * connection profile. It is the same thing as {@link ConnectionConfig}, under the name the store's
 * callers use: the row's id is {@code index}, its parent group {@code kind} (14 holds connection
 * profiles, 10 history), its URI {@code path}, its title {@code name}, its user {@code type}, its
 * encrypted secret {@code pinned}, its properties ("key=value" lines) {@code config} and its list
 * position {@code flags}.
 */
public class ProfileEntry extends ConnectionConfig {

    public ProfileEntry() {
        super();
    }

    public ProfileEntry(int id, int parentId, String uri, String title, String user, String secret, String properties,
                        int position) {
        super(id, parentId, uri, title, user, secret, properties, position);
    }

    // Other names of getName, getPropertyOrDefault, getProperty and getBoolean.
    public String getTitle() { return getName(); }
    public String getLabel() { return getName(); }
    public String getProperty(String key, String def) { return getPropertyOrDefault(key, def); }
    public String getOption(String key) { return getProperty(key); }
    public String get(String key) { return getProperty(key); }
    public boolean isEnabled(String key) { return getBoolean(key); }
    public boolean hasFlag(String key) { return getBoolean(key); }

    /** Reads the entry's properties ahead of a connection (see getProperties), which keeps them. */
    public java.util.Properties prepare() { return getProperties(); }

    /** Whether the entry's location is on this device (see StorageRegistry.isLocalPath). */
    public boolean isLocal() { return path != null && StorageRegistry.isLocalPath(path.toString()); }
}
