/*
 * A private key that exposes its private value as a BigInteger scalar.
 */
package libs;

import java.math.BigInteger;
import java.security.PrivateKey;

public interface BigPrivateKey extends PrivateKeyBase, PrivateKey {
    BigInteger getPrivateScalar();
}
