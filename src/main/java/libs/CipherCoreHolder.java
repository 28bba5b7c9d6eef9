/*
 * Holds one CipherCore in a final field set at construction.
 */
package libs;

public final class CipherCoreHolder {
    public final CipherCore delegate;

    public CipherCoreHolder(CipherCore delegate) {
        this.delegate = delegate;
    }
}
