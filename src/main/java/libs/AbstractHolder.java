/*
 * An abstract class with no members of its own, adding nothing to what ExifWebpUtils provides.
 */
package libs;


public abstract class AbstractHolder extends ExifWebpUtils {
      
}
