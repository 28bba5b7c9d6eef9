package libs;

/** A request's method and URL, handed to a signer that rewrites the URL. */
public final class UrlHolder {

    public final byte kind;
    public String url;
    public String method;

    public UrlHolder(byte kind) {
        this.kind = kind;
    }
}
