/*
 * Resolves a named property by a privileged lookup of kind 0, then from a per-thread map, then by
 * a privileged lookup of kind 1. It reads one such property as a flag that counts only when it
 * spells true. It also holds the fields that describe a provider.
 */
package libs;

import java.security.AccessControlException;
import java.security.AccessController;
import java.util.Map;

public class ProviderConfig {

    /** A JCA provider to install: its class name, constructor argument and position (null to append). */
    public String className;
    public String constructorParam;
    public Integer position;

    /**
     * Per-thread map of property overrides read by getProperty; it is null until a thread sets it,
     * and its values are cast to String.
     */
    public static final ThreadLocal threadProperties = new ThreadLocal();

    public static String getProperty(String str) {
        // A non-null first result wins; the thread map and the second lookup are tried only after
        // a null.
        String str2 = (String) AccessController.doPrivileged(new PrivilegedLookup((byte) 0, str));
        if (str2 != null) {
            return str2;
        }
        Map map = (Map) threadProperties.get();
        if (map != null && (str2 = (String) map.get(str)) != null) {
            return str2;
        }
        // The second lookup's result is returned as it is, null included.
        return (String) AccessController.doPrivileged(new PrivilegedLookup((byte) 1, str));
    }

    public static boolean isMqvDisabled() {
        // An AccessControlException from the lookup is swallowed and the flag reads as false.
        try {
            String property = getProperty("org.spongycastle.ec.disable_mqv");
            // Only a four-character value spelling true in any letter case returns true, e.g. TrUe
            // passes while " true" or yes give false.
            if (property != null && property.length() == 4) {
                char charAt = property.charAt(0);
                if ((charAt == 't' || charAt == 'T') && ((charAt = property.charAt(1)) == 'r' || charAt == 'R')) {
                    if ((charAt = property.charAt(2)) != 'u' && charAt != 'U') {
                        return false;
                    }
                    if ((charAt = property.charAt(3)) != 'e' && charAt != 'E') {
                        return false;
                    }
                    return true;
                }
            }
        } catch (AccessControlException unused) {
        }
        return false;
    }
}
