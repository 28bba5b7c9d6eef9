package libs;

/**
 * Marker interface that adds nothing to Cloneable.
 */
public interface Copyable2 extends Cloneable {
}
