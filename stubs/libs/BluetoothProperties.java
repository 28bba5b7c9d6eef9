package libs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the configuration store of the Bluetooth OBEX stack the client was built on
 * (its "bluecove.*" settings: the Android context, timeouts and the OBEX packet size). That
 * stack is outside code no package serves, so the settings are only kept here for the stand-in
 * connector to read.
 */
public final class BluetoothProperties {
    /** The settings by name. */
    public static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    private BluetoothProperties() {
    }

    /** Sets the setting key to value; a null value removes it. */
    public static void put(Object value, String key) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
