package libs;

import java.math.BigInteger;

/**
 * One integer field of a public key (such as p, q or g of a DSA key), a multi-precision integer.
 */
public class FieldValue extends EncodableItem {

    public FieldValue(BigInteger value) {
        super(value);
    }
}
