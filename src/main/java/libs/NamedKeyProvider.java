/*
 * Each create() call asks the wrapped Named for a key, casts it to DigestHelper and pairs it with
 * the stored modulus and exponent in a new KeyPairData; the name serves as both getName() and
 * toString().
 */
package libs;

import java.math.BigInteger;

/**
 * Named provider that builds KeyPairData from its two values and the object
 * created by the wrapped provider.
 */
public final class NamedKeyProvider implements Named {

    public final java.lang.String name;
    public final Named keyFactory;
    public final BigInteger modulus;
    public final BigInteger exponent;

    public NamedKeyProvider(java.lang.String name, BigInteger modulus, BigInteger exponent, Named keyFactory) {
        this.name = name;
        this.modulus = modulus;
        this.exponent = exponent;
        this.keyFactory = keyFactory;
    }

    @Override
    public final java.lang.Object create() {
        // A key of any other type throws ClassCastException.
        return new KeyPairData(modulus, exponent, (DigestHelper) keyFactory.createKey());
    }

    @Override
    public final java.lang.String getName() {
        return name;
    }

    @Override
    public final java.lang.String toString() {
        return name;
    }
}
