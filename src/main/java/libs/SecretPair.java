package libs;

/** The two secrets that key an OAuth 1 signature: the consumer's and the token's. */
public final class SecretPair {

    public final int kind;
    public String consumerSecret;
    public String tokenSecret;

    public SecretPair(int kind) {
        this.kind = kind;
    }

    /** The signing key: both secrets percent-encoded and joined with "&". */
    public String signingKey() {
        return UrlEncoder2.encode(this.consumerSecret == null ? "" : this.consumerSecret) + "&"
                + UrlEncoder2.encode(this.tokenSecret == null ? "" : this.tokenSecret);
    }
}
