/*
 * Abstract subtype of BaseDirectory that adds no members of its own.
 */
package libs;

public abstract class AbstractBaseHolder extends BaseDirectory {
}
