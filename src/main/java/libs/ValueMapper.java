/*
 * Declares a single-method mapping from one object to another, usable as a lambda target.
 */
package libs;

import java.lang.Object;

public interface ValueMapper {
    Object apply(Object obj);
}
