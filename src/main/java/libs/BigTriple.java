/*
 * Immutable triple of BigIntegers with value equality; equals and hashCode call methods on all
 * three fields, so none may be null.
 */
package libs;

import java.math.BigInteger;

public final class BigTriple {
	public final BigInteger a;
	public final BigInteger b;
	public final BigInteger c;

	public BigTriple(BigInteger a, BigInteger b, BigInteger c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public final boolean equals(java.lang.Object o) {
		if (!(o instanceof BigTriple)) {
			return false;
		}
		BigTriple bigTriple = (BigTriple) o;
		return (this.c.equals(bigTriple.c) && this.a.equals(bigTriple.a) && this.b.equals(bigTriple.b));
	}

	@Override
	public final int hashCode() {
		// XOR ignores field order, so triples holding the same values in a different order share a
		// hash.
		return this.c.hashCode() ^ this.a.hashCode() ^ this.b.hashCode();
	}
}
