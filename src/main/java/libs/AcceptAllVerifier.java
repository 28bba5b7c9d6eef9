/*
 * Signature checker whose verify reports every signature as valid, whatever text, number or public
 * key it is given.
 */
package libs;

import java.security.PublicKey;
import java.util.Collections;

public final class AcceptAllVerifier implements SignatureChecker {
    @Override
    public final void init() {
        java.util.List list = Collections.EMPTY_LIST;
    }

    @Override
    public final boolean verify(final java.lang.String s, final int n, final PublicKey publicKey) {
        return true;
    }
}
