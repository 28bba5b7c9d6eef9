package libs;

/**
 * Values of the Authorization header.
 */
public final class AuthHeaders {

    private AuthHeaders() {
    }

    /** The Basic value for the user name and password: "Basic " + base64(user:password). */
    public static java.lang.String build(java.lang.String username, java.lang.String password) {
        return BasicCredentials.basic(username, password);
    }
}
