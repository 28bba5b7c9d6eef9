package libs;

/**
 * Signature implementation built on Options.algorithmId and a Wrapper around RsaEngine.
 */
public class DefaultSuite extends MultiSignatureSpi
{

	public DefaultSuite()
	{
		super(Options.algorithmId, new RipeMd128Engine(), new Wrapper(new RsaEngine()));
	}

}
