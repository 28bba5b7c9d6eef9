/*
 * Metadata directory named PrintIM; its tag-name map is static, filled once at class load, and
 * holds only tag 0, the version.
 */
package libs;

import java.util.HashMap;

public class PrintImInfo extends BaseDirectory {
   public static final HashMap NAMES = new HashMap();

   public PrintImInfo() {
      descriptor = new FieldDescriptor(this, (byte) 24);
   }

   @Override
   public final java.lang.String getName() {
      return "PrintIM";
   }

   static {
      NAMES.put(0, "PrintIM Version");
   }

   @Override
   public final HashMap getTagNameMap() {
      return NAMES;
   }
}
