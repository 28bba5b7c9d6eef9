package libs;

/**
 * An elliptic curve public key: the point Q (value, also read as publicPoint) with its domain
 * parameters.
 */
public class DsaPrivateKey extends DsaParams {
    public final EcPoint value;
    public final EcPoint publicPoint;

    public DsaPrivateKey(EcPoint point, DomainParams domain) {
        super(false, domain);
        this.value = point.normalize();
        this.publicPoint = this.value;
    }
}
