package libs;

/**
 * Adds nothing of its own; the encrypted data packet in is kept by BaseAgreementSpi.
 */
public final class WrappedParameterSpec extends BaseAgreementSpi {

    public WrappedParameterSpec(ScopedReader in) {
        super(in);
    }
}
