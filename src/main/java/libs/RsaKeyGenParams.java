package libs;

import java.security.SecureRandom;

public final class RsaKeyGenParams extends RandomBytes {
	public RsaKeyGenParams(DomainParams params, SecureRandom random) {
		// The random size comes from the bit length of p.
		super(params.p.bitLength(), random);
		this.keyParams = params;
	}
	public final DomainParams keyParams;
}
