package libs;

public class EcKeyGenerator
    extends KeyGeneratorBase
{
    public EcKeyGenerator()
    {
        super("EC", CryptoProvider.PROVIDER_NAME);
    }
}
