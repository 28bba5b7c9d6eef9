/*
 * A header base fixed at 8, with the given mode passed through.
 */
package libs;

public final class FixedHeader extends HeaderBase {
   public FixedHeader(int originalMode) {
      super(8, originalMode);
   }
}
