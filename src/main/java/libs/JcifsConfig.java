package libs;

import java.util.Properties;

/**
 * The SMB client's settings: the "jcifs." system properties, read once.
 */
public final class JcifsConfig {
    public static final Properties properties = new Properties();

    static {
        Properties system = System.getProperties();
        for (java.lang.String key : system.stringPropertyNames()) {
            if (key.startsWith("jcifs.")) {
                properties.setProperty(key, system.getProperty(key));
            }
        }
    }

    private JcifsConfig() {
    }

    /**
     * The setting key as an int; def when it is absent or not a number.
     */
    public static int getInt(java.lang.String key, int def) {
        java.lang.String value = properties.getProperty(key);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }
}
