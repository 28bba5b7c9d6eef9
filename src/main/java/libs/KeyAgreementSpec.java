package libs;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class KeyAgreementSpec implements AlgorithmParameterSpec {

	public CipherKeyHolder curve;

	public EcPoint base;

	public BigInteger prime;

	public BigInteger order;

	public byte[] seed;

	public KeyAgreementSpec() {
	}

	public KeyAgreementSpec(CipherKeyHolder curve, EcPoint base, BigInteger prime, BigInteger order, byte[] seed) {
		this.curve = curve;
		// The base is stored in normalized form.
		this.base = base.normalize();
		this.prime = prime;
		this.order = order;
		this.seed = seed;
	}

	/**
	 * equals and hashCode need curve and base to be set.
	 */
	@Override public final boolean equals(Object o) {
		if (!(o instanceof KeyAgreementSpec)) {
			return false;
		}
		KeyAgreementSpec other = (KeyAgreementSpec) o;
		// Only curve and base take part; prime, order and seed are ignored.
		return curve.isSame(other.curve) && base.isSame(other.base);
	}

	@Override public final int hashCode() {
		return curve.hashCode() ^ base.hashCode();
	}
}
