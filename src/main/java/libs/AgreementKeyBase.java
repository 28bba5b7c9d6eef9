package libs;

import java.security.spec.KeySpec;

/**
 * A key spec of an elliptic curve key, with the domain the key belongs to.
 */
public abstract class AgreementKeyBase implements KeySpec {
    public final KeyAgreementSpec parameters;

    public AgreementKeyBase(KeyAgreementSpec parameters) {
        this.parameters = parameters;
    }

    /** The curve domain of the key. */
    public final KeyAgreementSpec getParams() {
        return this.parameters;
    }
}
