package libs;

public class DefaultCodec2 extends BaseCodec {
	public DefaultCodec2() {
		// Fixed pairing of PrimaryCodec and RsaEngine, with a zero byte argument.
		super(new PrimaryCodec(), new RsaEngine(), (byte) 0);
	}
}
