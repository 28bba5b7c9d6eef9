/*
 * Holds a rational number as a raw numerator/denominator pair. The pair is never reduced or
 * sign-normalised on construction, and a zero denominator is allowed. Every Number conversion,
 * compareTo, equals and hashCode goes through doubleValue, so 1/2 and 2/4 compare and hash as
 * equal. toSimplifiedString is the only place that reduces the fraction, and it does so only on a
 * copy.
 */
package libs;

import java.io.Serializable;

public final class Fraction extends Number implements Comparable,
        Serializable {
    public final long numerator;
    public final long denominator;

    public Fraction(final long n, final long d) {
        this.numerator = n;
        this.denominator = d;
    }

    /**
     * True in three cases: a denominator of 1, exact division, or 0/0. For example, 6/3 and 0/0
     * are integers, 5/0 is not, and 7/2 is not.
     */
    public boolean isInteger() {
        return this.denominator == 1L
                || (this.denominator != 0L && this.numerator
                        % this.denominator == 0L)
                || (this.denominator == 0L && this.numerator == 0L);
    }

    public boolean isPositive() {
        // The signs must agree and the value must be non-zero. For example, -3/-4 is positive and
        // 3/-4 is not.
        return !this.isZero()
                && ((this.numerator > 0L) == (this.denominator > 0L));
    }

    @Override
    public byte byteValue() {
        return (byte) this.doubleValue();
    }

    public boolean isZero() {
        return this.numerator == 0L || this.denominator == 0L;
    }

    @Override
    public int compareTo(final Object arg0) {
        final Fraction f = (Fraction) arg0;
        return Double.compare(doubleValue(), f.doubleValue());
    }

    public String toSimplifiedString(final boolean preferDecimal) {
        long n = this.numerator;
        long d = this.denominator;

        // A non-zero value over 0 has no reduced form, so it is printed raw, for example "5/0".
        // 0/0 falls through to the integer branch and prints "0".
        if (d == 0L && n != 0L) {
            return toString();
        }

        if (isInteger()) {
            return Integer.toString((int) doubleValue());
        }

        // Moves the sign onto the numerator so the reduced fraction always has a positive
        // denominator. For example, 6/-4 becomes -6/4.
        if (d < 0L) {
            n = -n;
            d = -d;
        }

        // Euclid's algorithm on the absolute values, using repeated remainders. Continuing the
        // example, gcd(6, 4): 6 % 4 = 2, then 4 % 2 = 0, which leaves 2.
        long gcd_a = n < 0L ? -n : n;
        long gcd_b = d < 0L ? -d : d;
        while (gcd_a != 0L && gcd_b != 0L) {
            if (gcd_a > gcd_b) {
                gcd_a = gcd_a % gcd_b;
            } else {
                gcd_b = gcd_b % gcd_a;
            }
        }
        // The loop stops as soon as either operand reaches zero, and the gcd is then the other
        // one.
        if (gcd_a == 0L) {
            gcd_a = gcd_b;
        }

        final Fraction f = new Fraction(n / gcd_a, d / gcd_a);
        String result;
        // The decimal form is used only when Double.toString gives fewer than 5 characters. So
        // -3/2 returns "-1.5", while 1/3 has a long expansion and returns "1/3".
        if (preferDecimal
                && (result = Double.toString(f.doubleValue())).length() < 5) {
            return result;
        }
        return f.toString();
    }

    @Override
    public double doubleValue() {
        // A zero numerator short-circuits to 0.0 even over a zero denominator, so 0/0 gives 0
        // instead of NaN.
        if (this.numerator == 0L) {
            return 0.0d;
        }

        return this.numerator / (double) this.denominator;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Fraction)) {
            return false;
        }
        final Fraction f = (Fraction) o;
        // Equality compares double values, so fractions with different terms but the same quotient
        // are equal, which keeps equals consistent with hashCode.
        return this.doubleValue() == f.doubleValue();
    }

    @Override
    public float floatValue() {
        if (this.numerator == 0L) {
            return 0.0f;
        }
        return this.numerator / (float) this.denominator;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(this.doubleValue()).hashCode();
    }

    @Override
    public int intValue() {
        return (int) (this.doubleValue());
    }

    @Override
    public long longValue() {
        return (long) (this.doubleValue());
    }

    @Override
    public short shortValue() {
        return (short) (this.doubleValue());
    }

    @Override
    public String toString() {
        return new StringBuilder().append(this.numerator).append("/")
                .append(this.denominator).toString();
    }
}
