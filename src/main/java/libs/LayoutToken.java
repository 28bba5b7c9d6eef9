/*
 * Builds a new style on every call from a zero Url and the current layout.
 */
package libs;

public final class LayoutToken extends Token {
   public Layout layout;

   @Override
   public final Style getStyle() {
      TaggedHolder holder = new TaggedHolder((byte) 1);
      holder.add(new Url(0L));
      holder.add(layout);
      return new StyleImpl(holder);
   }
}
