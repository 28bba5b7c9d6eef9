package libs;

public final class TextItem {
   public boolean checked;
   public int count;
   public java.lang.String text;
   public int kind;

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
