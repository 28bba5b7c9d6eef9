/*
 * Reads one system property inside a privileged action. Kind 0 reads the strict PKCS#1 setting,
 * kind 1 the non-strict one, and any other kind reads line.separator. The result is null when the
 * property is unset.
 */
package libs;

import java.security.PrivilegedAction;

public final class SystemPropertyAction implements PrivilegedAction {
    public final byte kind;

    public SystemPropertyAction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final java.lang.Object run() {
        switch (kind) {
            case 0:
                return java.lang.System.getProperty("org.spongycastle.pkcs1.strict");
            case 1:
                return java.lang.System.getProperty("org.spongycastle.pkcs1.not_strict");
            default:
                return java.lang.System.getProperty("line.separator");
        }
    }
}
