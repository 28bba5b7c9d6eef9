package libs;

import java.security.SecureRandom;

public final class RsaKeyGenParams extends RandomBytes {
	public RsaKeyGenParams(DomainParams params, SecureRandom random) {
		// The random size comes from the bit length of the order n.
		super(params.order.bitLength(), random);
		this.keyParams = params;
	}
	public final DomainParams keyParams;
}
