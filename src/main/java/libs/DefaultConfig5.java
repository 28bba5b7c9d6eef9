package libs;

public class DefaultConfig5 extends MultiSignatureSpi {
	public DefaultConfig5() {
		super(Defaults.DEFAULT, new SizedBuffer(256), new Wrapper(new Codec3()));
	}
}
