/*
 * Abstract class that adds nothing to ExifWebpUtils; subclasses inherit it unchanged.
 */
package libs;

public abstract class AbstractBase2 extends ExifWebpUtils {

}
