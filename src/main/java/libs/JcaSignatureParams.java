package libs;

/**
 * A JCA signature algorithm name with the parameters it is set up with (null when none).
 */
public final class JcaSignatureParams {
    public final Object algorithm;
    public final Object spec;

    public JcaSignatureParams(Object algorithm, Object spec) {
        this.algorithm = algorithm;
        this.spec = spec;
    }
}
