/*
 * Security provider that maps the MessageDigest name QuickXor to the QuickXorDigest class, so
 * lookups through this provider can create it.
 */
package libs;

import java.security.Provider;

public final class QuickXorProvider extends Provider {

    public static final String IMPLEMENTATION_CLASS_NAME = QuickXorDigest.class.getName();

    public QuickXorProvider() {
        super("QuickXorHash Provider", 1.0, "Microsoft's QuickXorHash algorithm.");
        super.put("MessageDigest.QuickXor", IMPLEMENTATION_CLASS_NAME);
    }
}
