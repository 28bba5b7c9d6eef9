package libs;

/** How an OAuth 1 request is signed: kind 0 is HMAC-SHA1, kind 1 PLAINTEXT. */
public final class SignatureMethod {

    public final byte kind;

    public SignatureMethod(byte kind) {
        this.kind = kind;
    }
}
