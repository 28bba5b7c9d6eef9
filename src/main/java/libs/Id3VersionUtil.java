/*
 * Maps ID3 version bytes and chooses a version flag, depending on whether a frame is an ID3v2.4
 * frame. A warning is logged when no frame has been set yet.
 */
package libs;

import java.util.logging.Logger;

public abstract class Id3VersionUtil {
    public static final Logger LOG = Logger.getLogger("tag.id3");

    // Versions 2 and 3 become 1 and 0, except for ID3v2.4 frames which keep theirs.
    public static byte convertVersion(Id3Frame ssd, byte version) {
        // A null frame gets a warning and is then treated like a non-v2.4 frame. Values other than
        // 2 and 3, such as 4, fall through to the final return unchanged.
        if (ssd == null) {
            LOG.warning("Header has not yet been set for this framebody");
            TagOptions.getInstance();
            if (version == 2) {
                return 1;
            } else if (version == 3) {
                return 0;
            }
        } else if (ssd instanceof Id3v24Frame) {
            TagOptions.getInstance();
            return version;
        } else {
            TagOptions.getInstance();
            if (version == 2) {
                return 1;
            } else if (version == 3) {
                return 0;
            }
        }
        return version;
    }
    public static byte getVersionFlag(Id3Frame frame) {
        if (frame == null) {
            LOG.warning("Header has not yet been set for this framebody");
            return 1;
        } else if (frame instanceof Id3v24Frame) {
            // Only v2.4 frames consult the option, giving 1 when v24FlagEnabled is set and 0
            // otherwise; null and other frames always get 1.
            return TagOptions.getInstance().v24FlagEnabled ? (byte) 1 : (byte) 0;
        } else {
            return 1;
        }
    }
}
