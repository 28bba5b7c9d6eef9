package libs;

import java.security.PrivilegedAction;
import java.security.Security;

/**
 * Reads a property with the caller's privileges: kind 0 reads the security property, any other
 * kind the system property.
 */
public final class PrivilegedLookup implements PrivilegedAction {

    public final byte kind;
    public final String name;

    public PrivilegedLookup(byte kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override
    public Object run() {
        return this.kind == 0 ? Security.getProperty(this.name) : System.getProperty(this.name);
    }
}
