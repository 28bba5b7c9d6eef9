package libs;

/**
 * Empty marker interface that declares no methods.
 */
public interface TaskOwner {
}
