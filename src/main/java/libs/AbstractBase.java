/*
 * Declares an empty abstract class with no fields or methods.
 */
package libs;

public abstract class AbstractBase {
}
