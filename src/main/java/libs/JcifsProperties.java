package libs;

import java.util.Properties;

/**
 * The settings of the SMB client (jcifs.* keys, HOSTNAME, DNS), set before a connection is made.
 */
public final class JcifsProperties {
    /** The settings set so far. */
    public static final Properties properties = new Properties();

    private JcifsProperties() {
    }

    /** Sets the setting; a null value removes it. */
    public static void setProperty(java.lang.String key, java.lang.String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /** The setting, or the fallback when it is not set. */
    public static java.lang.String getProperty(java.lang.String key, java.lang.String fallback) {
        return properties.getProperty(key, fallback);
    }
}
