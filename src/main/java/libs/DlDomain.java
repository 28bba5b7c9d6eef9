package libs;

import java.math.BigInteger;

/**
 * Discrete logarithm (DSA) domain parameters: the prime p, the subgroup order q and the
 * generator g.
 */
public class DlDomain {
    public final BigInteger prime;
    public final BigInteger order;
    public final BigInteger generator;

    public DlDomain(BigInteger prime, BigInteger order, BigInteger generator) {
        this.prime = prime;
        this.order = order;
        this.generator = generator;
    }
}
