/*
 * Sets up MacEngine for HmacMD5, passing 16, the MD5 digest length in bytes.
 */
package libs;

public class HmacMd5 extends MacEngine {
   public HmacMd5() {
      super("HmacMD5", 16);
   }
}
