package libs;

public final class TextItem {
   public boolean checked;
   public int count;
   public java.lang.String text;
   public int kind;

   /** The key and value of a pair, such as a role and the person in it; null otherwise. */
   public java.lang.String key;
   public java.lang.String value;

   /**
    * A pair of a key and a value, such as a role and the person in it; its text is "key:value".
    */
   public TextItem(java.lang.String key, java.lang.String value) {
      this.key = key;
      this.value = value;
      this.text = key + ":" + value;
   }

   public TextItem(java.lang.String text, int kind) {
      this.text = text;
      this.kind = kind;
   }

   @Override
   public final java.lang.String toString() {
      switch (this.kind) {
         case 1:
         case 2:
         case 3:
         case 4:
            return this.text;
         case 5:
         case 6:
            return this.text;
         default:
            return this.text;
      }
   }
}
