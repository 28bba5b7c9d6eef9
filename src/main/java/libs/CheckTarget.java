package libs;

/**
 * What a {@link Handler2} checks, such as a host key or certificate offered by a server. The code
 * asks nothing of it beyond its type.
 */
public interface CheckTarget {
}
