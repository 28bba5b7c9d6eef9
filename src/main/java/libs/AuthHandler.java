package libs;

/**
 * An authenticator that can also add credentials to a request before any challenge, when a
 * request is sent again on the same route.
 */
public interface AuthHandler extends Authenticator2 {

    /** The request with credentials added, or null when none can be given. */
    Request retryRequest(Route route, Request request);
}
