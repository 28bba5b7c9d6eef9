package libs;

/**
 * An elliptic curve key (public or private) with its domain parameters, which callers read as
 * domain, domainParams or params.
 */
public class DsaParams extends CipherKey implements CipherParams {
    public final DomainParams domain;
    public final DomainParams domainParams;
    public final DomainParams params;

    public DsaParams(boolean privateKey, DomainParams domain) {
        super(privateKey);
        this.domain = domain;
        this.domainParams = domain;
        this.params = domain;
    }
}
