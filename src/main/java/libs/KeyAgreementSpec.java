/*
 * Carries a curve, a normalized base point, an order, a cofactor and a seed as an
 * AlgorithmParameterSpec. Equality and the hash are built from the curve and base point alone.
 */
package libs;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class KeyAgreementSpec implements AlgorithmParameterSpec {

	public CipherKeyHolder curve;

	public EcPoint base;

	public BigInteger order;

	public BigInteger cofactor;

	public byte[] seed;

	/**
	 * Leaves every field null; equals and hashCode dereference curve and base, so those two must
	 * be set before either is called.
	 */
	public KeyAgreementSpec() {
	}

	public KeyAgreementSpec(CipherKeyHolder curve, EcPoint base, BigInteger order, BigInteger cofactor, byte[] seed) {
		this.curve = curve;
		this.base = base.normalize();
		this.order = order;
		this.cofactor = cofactor;
		this.seed = seed;
	}

	@Override public final boolean equals(Object o) {
		if (!(o instanceof KeyAgreementSpec)) {
			return false;
		}
		KeyAgreementSpec other = (KeyAgreementSpec) o;
		// Only curve and base take part; order, cofactor and seed are ignored.
		return curve.isSameAs(other.curve) && base.equals(other.base);
	}

	@Override public final int hashCode() {
		return curve.hashCode() ^ base.hashCode();
	}
}
