/*
 * Holds the PlaybackStatus values passed to its constructor in one final array.
 */
package libs;

public final class MultiFieldGroup extends ExifWebpUtils {
   public final PlaybackStatus[] filters;

   public MultiFieldGroup(PlaybackStatus ... filters) {
      this.filters = filters;
   }
}
