/*
 * Wraps a BigInteger as an ASN.1 INTEGER, optionally passing encoded bytes to the base class;
 * getValue returns the same instance.
 */
package libs;

import java.math.BigInteger;

public final class Save extends Theme {
    public final BigInteger value;

    public Save(BigInteger value) {
        super(Asn1TagType.INTEGER);
        this.value = value;
    }

    public Save(BigInteger value, byte[] encoded) {
        super(Asn1TagType.INTEGER, encoded);
        this.value = value;
    }

    @Override
    public final java.lang.Object getValue() {
        return this.value;
    }
}
