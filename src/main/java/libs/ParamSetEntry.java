package libs;

import java.math.BigInteger;

/**
 * A GOST R 34.10-94 parameter set: the key size, the prime p, the prime q dividing p - 1, and
 * the generator a.
 */
public final class ParamSetEntry {
    public final int keySize;
    public final BigInteger primeField;
    public final BigInteger curveA;
    public final BigInteger curveB;

    public ParamSetEntry(int keySize, BigInteger p, BigInteger q, BigInteger a) {
        this.keySize = keySize;
        this.primeField = p;
        this.curveA = q;
        this.curveB = a;
    }
}
