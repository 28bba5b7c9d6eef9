package libs;

import java.math.BigInteger;

/**
 * A big integer of the key agreement code.
 */
public final class BigNum extends BigInteger {
    public BigNum(String decimal) {
        super(decimal);
    }
}
