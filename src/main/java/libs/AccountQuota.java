package libs;

/** A cloud account that reports only its quota, set by its client. */
public final class AccountQuota extends AccountInfo {

    public final byte kind;

    public AccountQuota(byte kind) {
        this.kind = kind;
    }
}
