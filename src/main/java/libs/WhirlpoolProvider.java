/*
 * Registers the WHIRLPOOL message digest plus its HMAC and key generator classes, by class name,
 * with a configurable provider.
 */
package libs;

public class WhirlpoolProvider extends AlgorithmProvider
{
	@Override
	public final void configure(ConfigurableProvider configurableProvider)
	{
		configurableProvider.addAlgorithm("MessageDigest.WHIRLPOOL", WhirlpoolDigest.class.getName());
		addHMACAlgorithm(configurableProvider, "WHIRLPOOL", WhirlpoolMac.class.getName(), WhirlpoolKeyGenerator.class.getName());
	}
}
