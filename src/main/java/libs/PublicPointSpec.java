package libs;

/**
 * A key spec of an elliptic curve public key: its point Q, with the curve domain the key belongs
 * to (null for the provider's implicit domain).
 */
public final class PublicPointSpec extends AgreementKeyBase {
    public final EcPoint point;

    public PublicPointSpec(EcPoint point, KeyAgreementSpec parameters) {
        super(parameters);
        // A point of another coordinate system is kept in its affine form.
        this.point = point.curve != null ? point.normalize() : point;
    }
}
