/*
 * Holds one stored connection or folder entry: index, kind, path, name, type, pinned flag, flags
 * and a config text of key=value lines. setProperty edits that text and drops the cached
 * Properties, which getProperties rebuilds lazily, and all getters and their aliases read through
 * that cache. Equality, hashing and ordering use the path string. The static helpers look up a
 * kind-14 entry by normalized id, change its free and total values and pass it to updateConfig.
 */
package libs;

import android.text.TextUtils;

import com.fenbemex.AppImpl;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.regex.Pattern;

public class ConnectionConfig implements Comparable {

    // folder ids are "/*" followed by 13 digits
    public static boolean isValidFolderId(String fldr) {
        if (fldr == null || fldr.length() != 15 || !fldr.startsWith("/*")) {
            return false;
        }
        return TextUtils.isDigitsOnly(fldr.substring(2, fldr.length()));
    }

    /**
     * free is stored as total minus used, so total 1000 and used 300 give 700; when no entry is
     * found nothing changes.
     */
    public static void updateSpace(String fId, long total, long used) {
        ConnectionConfig fldr = AppImpl.appState.findConfig(14, StringUtils2.normalize(fId));
        if (fldr != null) {
            fldr.setProperty("free", BuilderUtil.build(new StringBuilder(), total - used, ""));
            fldr.setProperty("total", "" + total);
            AppImpl.appState.updateConfig(fldr);
        }
    }

    public static void adjustFree(String fId, boolean minus, long size) {
        ConnectionConfig fldr = AppImpl.appState.findConfig(14, StringUtils2.normalize(fId));
        if (fldr != null) {
            // parseLong gets -1 as its default for free. From that default, subtracting a size of
            // 100 stores -101.
            long free = AppContext.parseLong(-1L, fldr.getProperty("free"));
            free += minus ? -size : size;
            fldr.setProperty("free", free + "");
            AppImpl.appState.updateConfig(fldr);
        }
    }
    // Other names of updateSpace and adjustFree.
    public static void setQuota(String fId, long total, long used) { updateSpace(fId, total, used); }
    public static void setRequired(String fId, boolean minus, long size) { adjustFree(fId, minus, size); }

    /**
     * Parsed form of config, built on demand by getProperties and reset to null by setProperty.
     */
    public Properties properties;
    public int kind;
    public String config;
    public String name;
    public int flags;
    public String type;
    public int index;
    public String pinned;
    /**
     * Parsed from the path string by UriParser; equals, hashCode, compareTo and isFolder all use
     * its string form.
     */
    public android.net.Uri path;

    public ConnectionConfig() {
        this(0, 14, "", "", "", "", "", 0);
    }

    public ConnectionConfig(int index, int kind, String path, String name, String type, String pinned, String config, int flags) {
        this.index = index;
        this.kind = kind;
        this.path = UriParser.parse(path, false);
        this.name = name;
        this.type = type;
        this.pinned = pinned;
        this.config = config;
        this.properties = null;
        this.flags = flags;
    }

    /**
     * Removes every key=... line for key from config with a multiline regex in which the key is
     * quoted so that its characters match literally. It then trims the text, ends it with a
     * newline and has StringHelper.append add key, = and val. For example a=1\nb=2 with key a
     * becomes b=2\n before the new pair is added.
     */
    public final void setProperty(String key, String val) {
        String str;
        String str2 = this.config;
        if (!str2.endsWith("\n")) {
            str2 = str2 + "\n";
        }
        String str3 = str2.replaceAll("(?m)^" + Pattern.quote(key) + "=(?:[^\n]*)\\n", "").trim();
        if (!str3.endsWith("\n")) {
            str3 = str3 + "\n";
        }
        String append = StringHelper.append(str3, key, "=", val);
        if (append.endsWith("\n")) {
            str = TextSlicer.slice(1, 0, append);
        } else {
            str = append;
        }
        this.config = str;
        // Clearing the cache makes the next read reparse the edited text.
        this.properties = null;
    }

    /**
     * A non-empty remote value gets a leading slash if it lacks one, so data becomes /data; an
     * empty value gives an empty string, and any failure is logged and also gives an empty string.
     */
    public final String getRemotePath() {
        String remote = "";
        try {
            remote = getProperty("remote");
            if (StringUtils2.isEmpty(remote)) {
                remote = "";
            } else if (remote.charAt(0) != '/') {
                remote = "/" + remote;
            }
        } catch (Throwable e) {
            AppLog.errorTagged("BASE_REMOTE", "Remote: " + remote + "\n" + StringUtils2.stackTraceOf(e));
            return "";
        }
        return remote;
    }

    /**
     * encoding takes precedence over charset, each trimmed; with neither set the result is UTF-8.
     */
    public final String getEncoding() {
        String enc = getProperty("encoding");
        if (!StringUtils2.isEmpty(enc)) {
            return enc.trim();
        }
        enc = getProperty("charset");
        if (!StringUtils2.isEmpty(enc)) {
            return enc.trim();
        }
        return "UTF-8";
    }

    @Override
    public final int compareTo(Object another) {
        if (another != null) {
            return this.path.toString().compareTo(((ConnectionConfig) another).path.toString());
        }
        return 0;
    }

    /**
     * Parses config once and caches the result, which is never null. When FeatureFlags is enabled,
     * the bytes are read as characters in CharsetHolder.DEFAULT; otherwise
     * Properties.load(InputStream) reads them as ISO 8859-1.
     */
    public final Properties getProperties() {
        if (this.properties == null) {
            this.properties = new Properties();
            try {
                Charset charset = CharsetHolder.DEFAULT;
                ByteSource2 is = new ByteSource2(StringUtils2.toBytesSafely(this.config, charset));
                if (FeatureFlags.isEnabled()) {
                    InputStreamReader reader = new InputStreamReader(is, charset);
                    try {
                        this.properties.load(reader);
                    } finally {
                        ByteUtils2.closeStream(reader);
                    }
                } else {
                    try {
                        this.properties.load(is);
                    } finally {
                        ByteUtils2.closeStream(is);
                    }
                }
            } catch (Throwable th3) {
                // unreadable config leaves the properties empty
            }
        }
        return this.properties;
    }

    public final String getProperty(String key) {
        Properties prop = getProperties();
        if (prop != null) {
            return prop.getProperty(key);
        }
        return null;
    }

    /**
     * Properties returns def when key is absent.
     */
    public final String getPropertyOrDefault(String key, String def) {
        Properties prop = getProperties();
        if (prop != null) {
            return prop.getProperty(key, def);
        }
        return null;
    }

    public final String getName() {
        if (this.name != null) {
            return this.name;
        }
        return "";
    }

    public final boolean isFolder() {
        // A folder needs type *fldr* and a path string that passes isValidFolderId.
        if (this.path == null || !"*fldr*".equals(this.type)) {
            return false;
        }
        return isValidFolderId(this.path.toString());
    }

    public final boolean isPinned() {
        // Only folders whose pinned field is exactly 1 count as pinned.
        return isFolder() && "1".equals(this.pinned);
    }

    @Override
    public final boolean equals(Object another) {
        return (another instanceof ConnectionConfig) && this.path.toString().equals(((ConnectionConfig) another).path.toString());
    }

    @Override
    public final int hashCode() {
        return this.path.toString().hashCode();
    }

    // keep_alive counts as on when it is not set
    public final Boolean getBooleanObject(String key) {
        String str = getPropertyOrDefault(key, null);
        if (!StringUtils2.isEmpty(str)) {
            str = str.trim();
            if ("1".equalsIgnoreCase(str) || "ok".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str) || "yeah".equalsIgnoreCase(str) || "true".equalsIgnoreCase(str) || "of course".equalsIgnoreCase(str) || "sure".equalsIgnoreCase(str) || "why not".equalsIgnoreCase(str) || "absolutely".equalsIgnoreCase(str)) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else if ("keep_alive".equals(key)) {
            return Boolean.TRUE;
        } else {
            return null;
        }
    }

    public final boolean getBoolean(String key) {
        // An unset key reads as false.
        Boolean ob = getBooleanObject(key);
        return ob != null && ob.booleanValue();
    }

    // Other names of getProperty and getPropertyOrDefault.
    public final String getParam(String key) { return getProperty(key); }
    public String get(String key) { return getProperty(key); }
    public final String getString(String key, String def) { return getPropertyOrDefault(key, def); }

    /** Same as {@link #getBoolean(String)}. */
    public final boolean getBool(String key) { return getBoolean(key); }

    // Other names of setProperty, getBooleanObject and getEncoding.
    public final void put(String key, String val) { setProperty(key, val); }
    public final void setValue(String key, String val) { setProperty(key, val); }
    public final Boolean getOptionalBoolean(String key) { return getBooleanObject(key); }
    public final String encoding() { return getEncoding(); }
}
