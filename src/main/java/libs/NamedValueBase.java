package libs;

/**
 * Base of the small value holders; subclasses keep the value they are built with.
 */
public abstract class NamedValueBase {
}
