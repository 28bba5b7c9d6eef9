/*
 * An HmacMD5 engine that passes 16 and 12 to its parent.
 */
package libs;

public class HmacMd5Mac extends MacEngine {
   public HmacMd5Mac() {
      super("HmacMD5", 16, 12);
   }
}
