package libs;

import java.util.Properties;

/**
 * A set of named settings that can be copied into a new set.
 */
public class ConfigBase {

    /** The settings by name. */
    public final Properties settings = new Properties();

    public ConfigBase() {
    }

    /** A new set holding each setting of {@code config}. */
    public ConfigBase(ConfigBase config) {
        settings.putAll(config.settings);
    }
}
