package libs;

/**
 * Tells whether a protocol status code counts as a success for a request.
 */
public interface StatusChecker {

    boolean matches(long status);
}
