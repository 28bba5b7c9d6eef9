/*
 * Key generator for elliptic-curve keys, built on the shared crypto provider configuration.
 */
package libs;

public class EcKeyGenerator
    extends EcProviderBase
{
    public EcKeyGenerator()
    {
        super("EC", CryptoProvider.CONFIGURATION);
    }
}
