/*
 * Empty abstract class; its subclasses implement TagValue through it.
 */
package libs;

public abstract class AbstractTransform implements TagValue {
}
