/*
 * Holds two field constants built from 2 and 3, and checks an exponent list before pairing it with
 * X_POLY into a polynomial. Invalid input is logged and gives null.
 */
package libs;

import java.math.BigInteger;

public abstract class GF2Polynomials {
    public static final CharacteristicField X_POLY = new CharacteristicField(BigInteger.valueOf(2));
    public static final CharacteristicField X_PLUS_ONE_POLY = new CharacteristicField(BigInteger.valueOf(3));

    public static ScaledPair createPolynomial(int[] exponents) {
        int i = 0;
        // The first exponent must be 0 and each later one must be larger. For example, {0, 1, 4}
        // passes, while {0, 3, 3} and {1, 4} are rejected. An empty array throws
        // ArrayIndexOutOfBoundsException.
        if (exponents[0] == 0) {
            while (i < exponents.length - 1) {
                if (exponents[i + 1] <= exponents[i]) {
                    ErrorLog.report("Polynomial exponents must be montonically increasing");
                    return null;
                }
                i++;
            }
            return new ScaledPair(X_POLY, new IntArrayKey(exponents));
        }
        ErrorLog.report("Irreducible polynomials in GF(2) must have constant term");
        return null;
    }
}
