package libs;

import java.math.BigInteger;

/**
 * A finite field: its characteristic and its dimension over the prime field (1 for a prime field).
 */
public interface BigValue {

    /** The characteristic. */
    BigInteger getValue();

    /** The dimension over the prime subfield. */
    int getCode();
}
