/*
 * Subtitle track whose codec id is built as text. It starts with the prefix from codecPrivate,
 * then adds the text of each extraSamples entry and then each queue entry, each followed by a
 * newline. For example, prefix "P", one extra sample "a" and one queued "b" give "Pa\nb\n".
 */
package libs;

public final class TextSection extends SubtitleTrack {
   public final String prefix;

   public TextSection(int trackNumber, String uid, String codecPrivate, boolean defaultTrack) {
      super(uid, defaultTrack, 1, trackNumber);
      this.prefix = codecPrivate;
   }

   @Override
   public final java.lang.String getCodecId() {
      StringBuilder result = new StringBuilder();
      result.append(this.prefix);

      int i;
      for (i = 0; i < this.extraSamples.size(); i++) {
         CompressedStringReader extraSample = (CompressedStringReader)this.extraSamples.get(i);
         result.append(extraSample.readText());
         result.append("\n");
      }

      for (i = 0; i < this.queue.size(); i++) {
         CompressedStringReader sample = (CompressedStringReader)this.queue.get(i);
         result.append(sample.readText());
         result.append("\n");
      }

      return result.toString();
   }
}
