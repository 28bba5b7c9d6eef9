package libs;

public class DefaultProcessor extends BaseCodec {

	/**
	 * Pairs a HeaderCodec with a Codec3 and passes byte 0.
	 */
	public DefaultProcessor() {
		super(new HeaderCodec(), new Codec3(), (byte) 0);
	}
}
