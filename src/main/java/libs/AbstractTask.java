package libs;

/**
 * Adds nothing to HubUtils and only provides an abstract type to extend.
 */
public abstract class AbstractTask extends HubUtils {
}
