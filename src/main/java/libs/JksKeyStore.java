/*
 * Exposes a KeyStore of type "jks" backed by KeyStoreEngine, with no provider.
 */
package libs;

import java.security.KeyStore;

public final class JksKeyStore extends KeyStore {
    public JksKeyStore() {
        super(new KeyStoreEngine(), null, "jks");
    }
}
