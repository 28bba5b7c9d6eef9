package libs;

import java.math.BigInteger;

/**
 * Two modular powers of one base, each worked out by a {@link BigIntTask} so the two can run on
 * separate threads: {@link #resultA} is {@link #SEED} to {@link #exponentA} and {@link #resultB}
 * {@link #SEED} to {@link #exponentB}, both modulo {@link #modulus}.
 */
public final class BigIntCalculator {
    /** The base both powers are taken of. */
    public static final BigInteger SEED = BigInteger.valueOf(2L);

    public final BigInteger modulus;
    public final BigInteger exponentA;
    public final BigInteger exponentB;
    /** The powers, null until their task has run. */
    public volatile BigInteger resultA;
    public volatile BigInteger resultB;

    public BigIntCalculator(BigInteger modulus, BigInteger exponentA, BigInteger exponentB) {
        this.modulus = modulus;
        this.exponentA = exponentA;
        this.exponentB = exponentB;
    }

    /** Works out {@link #resultA}. */
    public void computeA() {
        this.resultA = SEED.modPow(this.exponentA, this.modulus);
    }

    /** Works out {@link #resultB}. */
    public void computeB() {
        this.resultB = SEED.modPow(this.exponentB, this.modulus);
    }
}
