package libs;

import java.security.PrivilegedAction;

/**
 * Reads a system property inside a privileged block; the kind chooses the property. Kind 2 reads
 * the platform's line separator.
 */
public final class PropertyReader implements PrivilegedAction {
    public final byte kind;

    public PropertyReader(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object run() {
        switch (kind) {
            case 2:
                return System.getProperty("line.separator");
            default:
                throw new IllegalStateException("Unknown property kind " + kind);
        }
    }
}
