/*
 * Metadata directory for QuickTime subtitle tracks that maps numeric tag ids to display names. The
 * table is static and filled once when the class loads: first the common names, then ids 1 to 8.
 * Every instance returns that same shared map from getTagNameMap.
 */
package libs;

import java.util.HashMap;

public class QuickTimeSubtitleTrack extends MetadataDirectory {
   public static final HashMap attributeNames = new HashMap();

   static {
      DescriptorMap.putCommonNames(attributeNames);
      attributeNames.put(1, "Vertical Placement");
      attributeNames.put(2, "Some Samples Forced");
      // Each putPair call adds two id-to-name entries, here ids 3 and 4.
      DirectoryTagHelper.putPair(3, attributeNames, "All Samples Forced", 4, "Default Text Box");
      DirectoryTagHelper.putPair(5, attributeNames, "Font Identifier", 6, "Font Face");
      DirectoryTagHelper.putPair(7, attributeNames, "Font Size", 8, "Foreground Color");
   }

   public QuickTimeSubtitleTrack() {
      this.descriptor = new SoundHandler(this, (byte)3);
   }

   @Override
   public final String getName() {
      return "QuickTime Subtitle";
   }

   @Override
   public final HashMap getTagNameMap() {
      return attributeNames;
   }
}
