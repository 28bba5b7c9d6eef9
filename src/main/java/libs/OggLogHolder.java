/*
 * Each instance gets its own VendorDataBuilder, and loading the class looks up the ogg logger
 * without keeping it.
 */
package libs;

import java.util.logging.Logger;

public final class OggLogHolder {

   public final VendorDataBuilder state = new VendorDataBuilder();

   static {
      Logger.getLogger("ogg");
   }
}
