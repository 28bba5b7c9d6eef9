/*
 * Keeps a running total of recorded values, counting zero values in counts.y and nonzero values in
 * counts.x.
 */
package libs;

public final class CountTracker {
   public long total;
   public final android.graphics.Point counts = new android.graphics.Point();

   public final void record(long value) {
      this.total += value;
      if (value == 0L) {
         ++this.counts.y;
      } else {
         ++this.counts.x;
      }

   }

   /** Same as {@link #record(long)}. */
   public final void add(long value) { record(value); }
}
