package libs;

/**
 * One saved entry of the app's URI store: a storage, bookmark, history item, folder section or
 * connection profile. It is kept in the "uris" table as its parent group (parentId: 14 holds
 * connection profiles, 10 history), its URI, title, user, encrypted secret, properties
 * ("key=value" lines) and list position.
 */
public class ProfileEntry {

    public int id;
    public int parentId;
    public String uri;
    public String title;
    public String user;
    public String secret;
    public String properties;
    public int position;

    public ProfileEntry() {
        this(0, 0, "", "", "", "", "", 0);
    }

    public ProfileEntry(int id, int parentId, String uri, String title, String user, String secret, String properties,
                        int position) {
        this.id = id;
        this.parentId = parentId;
        this.uri = uri;
        this.title = title;
        this.user = user;
        this.secret = secret;
        this.properties = properties == null ? "" : properties;
        this.position = position;
    }

    /**
     * Whether the path is the id of a folder section: "/*" followed by the digits of the time
     * it was made.
     */
    public static boolean isValidFolderId(String path) {
        if (path == null || path.length() < 3 || !path.startsWith("/*")) {
            return false;
        }
        for (int i = 2; i < path.length(); i++) {
            if (!Character.isDigit(path.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The title, or the URI's last name when there is no title. */
    public String getTitle() {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        String s = uri == null ? "" : uri;
        while (s.length() > 1 && s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public String getName() { return getTitle(); }

    /** The value of the property, or def when it is not set. */
    public String getProperty(String key, String def) {
        String prefix = key + "=";
        for (String line : properties.split("\n")) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        return def;
    }

    public String getProperty(String key) { return getProperty(key, null); }
    public String getPropertyOrDefault(String key, String def) { return getProperty(key, def); }
    public String getOption(String key) { return getProperty(key, null); }
    public String get(String key) { return getProperty(key, null); }

    /** Whether the property is "true" or "1". */
    public boolean getBoolean(String key) {
        String value = getProperty(key, null);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public boolean isEnabled(String key) { return getBoolean(key); }
    public boolean hasFlag(String key) { return getBoolean(key); }

    /** Whether the entry is a folder section, which is marked by the user "*fldr*". */
    public boolean isFolder() {
        return "*fldr*".equals(user);
    }

    /** Sets the property, replacing an earlier value. */
    public void setProperty(String key, String value) {
        String prefix = key + "=";
        StringBuilder sb = new StringBuilder();
        for (String line : properties.split("\n")) {
            if (!line.isEmpty() && !line.startsWith(prefix)) {
                sb.append(line).append('\n');
            }
        }
        sb.append(prefix).append(value);
        properties = sb.toString();
    }
}
