/*
 * Keeps a static map that starts with a single KdfFactory entry.
 */
package libs;

import java.util.HashMap;

public abstract class KdfRegistry {
    public static final HashMap REGISTRY;

    static
    {
        REGISTRY = new HashMap();
        REGISTRY.put("KDF/Counter/HMACSHA256", new KdfFactory((byte) 2));
    }
}
