/*
 * Runs as a Callable that trims a DiskCache to size while holding the cache's monitor, and
 * rebuilds it and zeroes its operation count when it reports that a rebuild is due.
 */
package libs;

import java.io.IOException;
import java.lang.Object;
import java.util.concurrent.Callable;

public final class FlushTask implements Callable<Object> {
   public final DiskCache target;

   public FlushTask(DiskCache target) {
      this.target = target;
   }

   @Override
   public final Object call() throws IOException {
      // Locking the cache object itself keeps this work from interleaving with other code that
      // synchronizes on the same cache.
      synchronized (this.target) {
         // nothing to do once the cache has been closed
         if (this.target.writer != null) {
            this.target.trimToSize();
            if (this.target.isRebuildRequired()) {
               this.target.rebuild();
               this.target.opCount = 0;
            }
         }

         return null;
      }
   }
}
