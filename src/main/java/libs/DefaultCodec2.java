package libs;

public class DefaultCodec2 extends BaseCodec {
	public DefaultCodec2() {
		// Fixed pairing of PrimaryCodec and Codec3, with a zero byte argument.
		super(new PrimaryCodec(), new Codec3(), (byte) 0);
	}
}
