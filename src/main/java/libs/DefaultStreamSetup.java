package libs;

public class DefaultStreamSetup extends BaseCodec {
	public DefaultStreamSetup() {
		// Wires a fresh ModMath and RsaEngine into the base with selector byte 0.
		super(new ModMath(), new RsaEngine(), (byte) 0);
	}
}
