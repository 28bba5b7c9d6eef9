package libs;

import java.util.Collections;

public interface ValueTransform {
   /**
    * Shared chain with no entries.
    */
   FilterChain emptyRows = new FilterChain(Collections.emptyList());
   ValueConstant defaultValue = ValueConstant.DEFAULT;

   Transformable apply(Transformable value);
}
