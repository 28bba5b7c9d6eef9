/*
 * Names the eight MP3 frame fields by tag id, 1 through 8, in one shared static map that
 * getTagNameMap returns to every instance.
 */
package libs;

import java.util.HashMap;

public class Mp3Tags extends BaseDirectory {
   public static final HashMap fieldNames = new HashMap();

   static {
      BuilderUtil.putPairs(1, fieldNames, "ID", 2, "Layer");
      BuilderUtil.putPairs(3, fieldNames, "Bitrate", 4, "Frequency");
      BuilderUtil.putPairs(5, fieldNames, "Mode", 6, "Emphasis Method");
      BuilderUtil.putPairs(7, fieldNames, "Copyright", 8, "Frame Size");
   }

   public Mp3Tags() {
      // The descriptor is bound to this directory.
      this.descriptor = new FieldDescriptor(this, (byte) 0);
   }

   @Override
   public final String getName() {
      return "MP3";
   }

   @Override
   public final HashMap getTagNameMap() {
      return fieldNames;
   }
}
