package libs;

/**
 * BaseCodec built from a CodecComponent, a Codec3 and the byte 0.
 */
public class DefaultConfig7 extends BaseCodec
{

	public DefaultConfig7()
	{
		super(new CodecComponent(), new Codec3(), (byte) 0);
	}
}
