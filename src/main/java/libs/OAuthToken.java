package libs;

/**
 * A credential pair of a cloud account: the key or access token with its secret or refresh
 * token, the token type and its lifetime. Callers read the two values under several names.
 */
public class OAuthToken {

    /** The key, access token or user name. */
    public final String token;
    public final String key;
    public final String user;
    public final String primary;
    public final String first;

    /** The secret, refresh token or password. */
    public final String secret;
    public final String secondary;
    public final String second;
    public final String credential;

    /** The token type ("Bearer"), or null. */
    public final String tokenType;
    public final String type;

    /** The lifetime in ms; 0 when the token does not expire, less than 0 when it counts as expired. */
    public final long expiresIn;
    /** When the token expires (epoch ms); 0 when it does not, less than 0 when it already has. */
    public final long expiresAt;

    /** The OAuth 1 verifier of an authorised request token, or null. */
    public String verifier;
    /** Service data stored with the account, or null. */
    public String extra;

    /** A pair that never expires. */
    public OAuthToken(String token, String secret) {
        this(token, secret, null, 0L);
    }

    /**
     * expiresInSeconds is the lifetime from now in seconds; 0 never expires, and less than 0
     * (-1 for a stored pair) counts as expired, so the caller refreshes the token.
     */
    public OAuthToken(String token, String secret, String tokenType, long expiresInSeconds) {
        this.token = this.key = this.user = this.primary = this.first = token;
        this.secret = this.secondary = this.second = this.credential = secret;
        this.tokenType = this.type = tokenType;
        this.expiresIn = expiresInSeconds > 0 ? expiresInSeconds * 1000L : expiresInSeconds;
        this.expiresAt = expiresInSeconds > 0 ? System.currentTimeMillis() + this.expiresIn : expiresInSeconds;
    }

    /** Whether the token is set and has not expired. */
    public boolean isValid() {
        return this.token != null && !this.token.isEmpty()
                && (this.expiresAt == 0 || System.currentTimeMillis() < this.expiresAt);
    }
}
