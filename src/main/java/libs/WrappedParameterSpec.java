package libs;

/**
 * Adds nothing of its own; reading from in is done by ParameterSpecBase.
 */
public final class WrappedParameterSpec extends ParameterSpecBase {

    public WrappedParameterSpec(ScopedReader in) {
        super(in);
    }
}
