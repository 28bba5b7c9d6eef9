package libs;

/** Base of the helpers that open encrypted volumes; the kind tells which helper it is. */
public abstract class VaultCrypto {
    public final byte kind;

    public VaultCrypto(byte kind) {
        this.kind = kind;
    }
}
