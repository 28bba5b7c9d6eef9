package libs;

import org.json.JSONObject;

/**
 * A file or folder as HiDrive's JSON describes it: the members of a folder listing, or the reply
 * to a move, copy or new folder. It is read as {@link CloudFileEntry}'s kind 7.
 */
public final class HiDriveItem extends CloudFileEntry {

    public HiDriveItem(JSONObject json) {
        super(json, (byte) 7);
    }
}
