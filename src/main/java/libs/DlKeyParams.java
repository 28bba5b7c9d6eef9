package libs;

/**
 * A DSA key (public or private) with its domain parameters.
 */
public class DlKeyParams extends CipherKey implements CipherParams {
    public final DlDomain domain;

    public DlKeyParams(boolean privateKey, DlDomain domain) {
        super(privateKey);
        this.domain = domain;
    }
}
