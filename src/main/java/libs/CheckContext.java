package libs;

/**
 * The context in which a {@link TargetChecker} checks its target, such as the connection that offered
 * it. The code asks nothing of it beyond its type.
 */
public interface CheckContext {
}
