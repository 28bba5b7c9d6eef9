package libs;

public class ZeroedFactory extends BaseCipherProvider {
	public ZeroedFactory() {
		// Supplies a CipherEngine built with argument 0. Everything else comes from
		// BaseCipherProvider.
		super(new CipherEngine(0));
	}
}
