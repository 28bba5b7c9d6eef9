/*
 * Holds an immutable prime and generator pair, passed wherever a java.security
 * AlgorithmParameterSpec is expected.
 */
package libs;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public final class DhParameterSpec implements AlgorithmParameterSpec
{
	public final BigInteger prime;
	public final BigInteger generator;

	public DhParameterSpec(final BigInteger prime, final BigInteger generator)
	{
		this.prime = prime;
		this.generator = generator;
	}
}
