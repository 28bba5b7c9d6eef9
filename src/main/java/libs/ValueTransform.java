/*
 * A single transform from one ValueNode to another, with apply as an alias, an empty FilterChain
 * and the default ValueConstant.
 */
package libs;

import java.util.Collections;

public interface ValueTransform {
   FilterChain emptyRows = new FilterChain(Collections.emptyList());
   ValueConstant defaultValue = ValueConstant.DEFAULT;

   ValueNode transform(ValueNode value);

   /** Same as {@link #transform(ValueNode)}. */
   default ValueNode apply(ValueNode value) {
      return transform(value);
   }
}
