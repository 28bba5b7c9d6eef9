/*
 * Adds access to the point Q to a key type that is also a java.security.PublicKey.
 */
package libs;

import java.security.PublicKey;

public interface EcPublicKey extends PrivateKeyBase, PublicKey {
    EcPoint getQ();
}
