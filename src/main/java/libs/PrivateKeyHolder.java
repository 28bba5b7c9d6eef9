/*
 * Immutable ViewUtils subtype that carries a single PrivateKey.
 */
package libs;

import java.security.PrivateKey;

public final class PrivateKeyHolder extends ViewUtils {
    public final PrivateKey privateKey;

    public PrivateKeyHolder(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }
}
