/*
 * Concrete, final AbstractBase subclass that adds no members.
 */
package libs;

public final class DefaultBase extends AbstractBase {
}
