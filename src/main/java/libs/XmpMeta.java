package libs;

/**
 * Marker interface that adds nothing to Cloneable.
 */
public interface XmpMeta extends Cloneable {
}
