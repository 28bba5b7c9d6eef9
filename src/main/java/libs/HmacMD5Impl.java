/*
 * Subclasses SshMac only to fix the algorithm name to "HmacMD5" and to pass 16 as the size
 * argument.
 */
package libs;

public class HmacMD5Impl extends SshMac {
    public HmacMD5Impl() {
        super("HmacMD5", 16);
    }
}
