package libs;

/**
 * Answers a server's (or proxy's) authentication challenge: the request to retry with
 * credentials, or null to give up and hand the 401/407 response to the caller.
 */
public interface Authenticator2 {

    /** Never answers a challenge. */
    Authenticator2 NONE = (route, response) -> null;

    Request authenticate(Route route, Response response);
}
