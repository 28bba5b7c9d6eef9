package libs;

public final class EntryKey {
   /** The /Type key of a page's dictionary. */
   public static final PdfName KIND_KEY = PdfName.TYPE;
   /** The /Page value of a page's /Type. */
   public static final PdfName KIND_VALUE = PdfName.PAGE;
   /** The /MediaBox key of a page's dictionary: the page's box. */
   public static final PdfName SIZE_KEY = PdfName.of("MediaBox");

   public TaskKey entry;

   public EntryKey(TaskKey entry) {
      this.entry = entry;
   }

   @Override
   public final boolean equals(java.lang.Object other) {
      boolean same;
      if (other == this) {
         same = true;
      } else {
         same = false;
      }

      if (other instanceof EntryKey && !same) {
         TaskKey otherEntry = ((EntryKey) other).entry;
         boolean keysEqual = this.entry.name.equals(otherEntry.name);
         TaskKey entry = this.entry;
         // Equal only when name, language index and stream number all match; hashCode uses the same three.
         return keysEqual & entry.languageIndex == otherEntry.languageIndex & entry.streamNumber == otherEntry.streamNumber;
      }

      return same;
   }

   @Override
   public final int hashCode() {
      return ((this.entry.name.hashCode() * 31 + this.entry.languageIndex) * 31 + this.entry.streamNumber);
   }
}
