package libs;

/**
 * Holds a request while it is signed: value is the request handed in, and the signer puts the
 * signed request back in its place.
 */
public final class RequestHolder {
    public final byte kind;
    /** The request (a RequestSpec) before signing, and the signed one after. */
    public Object value;

    public RequestHolder(byte kind, boolean unused) {
        this.kind = kind;
    }
}
