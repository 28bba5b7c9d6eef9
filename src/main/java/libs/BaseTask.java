/*
 * Abstract subclass of C5ImageUtils that adds no members of its own.
 */
package libs;

public abstract class BaseTask extends C5ImageUtils {
    
}
