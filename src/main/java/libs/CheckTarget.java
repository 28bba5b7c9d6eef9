package libs;

/**
 * What a {@link TargetChecker} checks, such as a host key or certificate offered by a server. The code
 * asks nothing of it beyond its type.
 */
public interface CheckTarget {
}
