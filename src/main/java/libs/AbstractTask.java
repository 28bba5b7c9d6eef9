package libs;

/**
 * Adds nothing and only provides an abstract type to extend.
 */
public abstract class AbstractTask {
}
