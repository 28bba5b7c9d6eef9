package libs;

import java.security.PublicKey;

public interface SignatureChecker {
    void init();

    /**
     * Returns whether str passes the check under publicKey.
     */
    boolean verify(java.lang.String str, int i, PublicKey publicKey);
}
