package libs;

/** The two secrets that key an OAuth 1 signature: the consumer's and the token's. */
public final class SecretPair {

    public final int kind;
    public String consumerSecret;
    public String tokenSecret;

    public SecretPair(int kind) {
        this.kind = kind;
    }
}
