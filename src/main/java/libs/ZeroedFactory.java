package libs;

public class ZeroedFactory extends BaseCipherProvider {
	public ZeroedFactory() {
		// Supplies SipHash-4-8. Everything else comes from
		// BaseCipherProvider.
		super(new DefaultLayoutSource(4, 8));
	}
}
