/*
 * Wraps a Blake2bCore built with 160 as a named digest; clone gives the copy a new core built from
 * the current one instead of sharing the same reference.
 */
package libs;

import java.lang.Object;

public class Blake2bMessageDigest extends AbstractDigest implements Cloneable {
   public Blake2bMessageDigest() {
      super("Blake2b");
      this.digest = new Blake2bCore(160);
   }

   @Override
   public final Object clone() throws CloneNotSupportedException {
      Blake2bMessageDigest copy = (Blake2bMessageDigest)super.clone();
      copy.digest = new Blake2bCore((Blake2bCore)this.digest);
      return copy;
   }
}
