package libs;

public class DefaultProcessor extends BaseCodec {

	/**
	 * Pairs a HeaderCodec with a RsaEngine and passes byte 0.
	 */
	public DefaultProcessor() {
		super(new HeaderCodec(), new RsaEngine(), (byte) 0);
	}
}
