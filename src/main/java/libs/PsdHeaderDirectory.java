/*
 * Names the five PSD header tags, with ids 1 to 5 covering channel count, height, width, bits per
 * channel and color mode, for lookup by the shared metadata directory code under its own
 * descriptor.
 */
package libs;

import java.util.HashMap;

public class PsdHeaderDirectory extends MetadataDirectory {
   public static final HashMap TAG_NAMES = new HashMap();

   static {
      DirectoryTagHelper.putTagNames(1, TAG_NAMES, "Channel Count", 2, "Image Height");
      DirectoryTagHelper.putTagNames(3, TAG_NAMES, "Image Width", 4, "Bits Per Channel");
      TAG_NAMES.put(5, "Color Mode");
   }

   public PsdHeaderDirectory() {
      this.descriptor = new FieldDescriptor(this, (byte)25);
   }

   @Override
   public final String getName() {
      return "PSD Header";
   }

   @Override
   public final HashMap getTagNameMap() {
      return TAG_NAMES;
   }
}
