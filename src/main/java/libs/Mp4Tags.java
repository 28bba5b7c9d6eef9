/*
 * Holds one shared Logger under the name "tag.mp4".
 */
package libs;

import java.util.logging.Logger;

public final class Mp4Tags {
   public static final Logger log = Logger.getLogger("tag.mp4");
}
