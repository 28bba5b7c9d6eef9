/*
 * Reports a field size, encodes a CipherKey to a BigInteger, and accepts a key.
 */
package libs;

import java.math.BigInteger;

public interface FieldCurve {
    int getFieldSize();

    BigInteger encodeKey(CipherKey cipherKey);

    void setKey(CipherKey cipherKey);
}
