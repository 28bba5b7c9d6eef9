package libs;

import java.nio.channels.SelectionKey;

/**
 * A channel's selection key, whose interest set is put back to reading and writing when its
 * work resumes.
 */
public class SelectorHolder {

    /** The interest set a resumed key gets: read and write. */
    public static final Integer sharedValue = SelectionKey.OP_READ | SelectionKey.OP_WRITE;

    /** The channel's key. */
    public SelectionKey key;
}
