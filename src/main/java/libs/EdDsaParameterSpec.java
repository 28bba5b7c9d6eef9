package libs;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The domain of an EdDSA key: the Edwards curve its points are on.
 */
public final class EdDsaParameterSpec implements AlgorithmParameterSpec {
    public final EdwardsCurve curve;

    public EdDsaParameterSpec(EdwardsCurve curve) {
        this.curve = curve;
    }
}
