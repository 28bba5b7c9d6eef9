package libs;

/**
 * Tells which NTSTATUS values of a response the request that awaits it accepts; any other
 * status makes the request fail.
 */
public interface StatusPredicate {

    /**
     * Whether {@code status} is one the request accepts.
     */
    boolean test(long status);
}
