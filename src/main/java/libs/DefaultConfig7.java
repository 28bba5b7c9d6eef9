package libs;

/**
 * BaseCodec built from a CodecComponent, a RsaEngine and the byte 0.
 */
public class DefaultConfig7 extends BaseCodec
{

	public DefaultConfig7()
	{
		super(new CodecComponent(), new RsaEngine(), (byte) 0);
	}
}
