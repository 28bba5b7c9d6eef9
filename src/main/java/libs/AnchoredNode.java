/*
 * Pairs a serialized delegate's path with a title and an optional anchor; getAnchoredPath appends
 * "#anchor" unless the anchor is blank.
 */
package libs;

public abstract class AnchoredNode extends DelegatingSerializable {
   public final String title;
   public final String anchor;

   public AnchoredNode(SerialDelegate delegate, String title, String anchor) {
      super(delegate);
      this.title = title;
      this.anchor = anchor;
   }

   public final String getAnchoredPath() {
      return !ColorUtils.isBlank(this.anchor) ? this.delegate.path + "#" + this.anchor : this.delegate.path;
   }
}
