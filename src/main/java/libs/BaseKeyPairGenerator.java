package libs;

import java.security.KeyPairGenerator;

public abstract class BaseKeyPairGenerator extends KeyPairGenerator {

	/**
	 * Constructs an instance of this {@code KeyPairGenerator}.
	 *
	 * @param algorithm the name of the algorithm to use for key generation.
	 */
	public BaseKeyPairGenerator(java.lang.String algorithm) {
		super(algorithm);
	}
}
