package libs;

import java.util.Collections;
import java.util.Map;

/**
 * The options one entry of a filter chain writes with, by name (read-only).
 */
public final class WriteParams {
    /** The write options by name; empty until the chain sets them. */
    public Map hashMap = Collections.emptyMap();

    /** The option's value, or def when it is not set. */
    public Object get(String name, Object def) {
        Object value = hashMap.get(name);
        return value != null ? value : def;
    }
}
