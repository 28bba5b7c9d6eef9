package libs;

import org.bouncycastle.asn1.x9.X9ECParameters;

/**
 * The parameters of a named elliptic curve, as a lookup by name gives them.
 */
public final class NamedCurveResult extends LazyResult {
    public final X9ECParameters parameters;

    public NamedCurveResult(X9ECParameters parameters) {
        this.parameters = parameters;
    }
}
