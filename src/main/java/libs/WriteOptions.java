package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * Options for writing encoded output, by name; each writer reads the ones it knows.
 */
public final class WriteOptions {
    public final Map<Object, Object> map = new HashMap<>();
}
