/*
 * Contract for any type that can give an Iterator over its elements.
 */
package libs;

import java.util.Iterator;

public interface Sequence {
   Iterator iterator();
}
