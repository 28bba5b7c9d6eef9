package libs;

public class DefaultStreamSetup extends BaseCodec {
	public DefaultStreamSetup() {
		// Wires a fresh ModMath and Codec3 into the base with selector byte 0.
		super(new ModMath(), new Codec3(), (byte) 0);
	}
}
