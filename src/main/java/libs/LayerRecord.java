package libs;

import java.util.ArrayList;
import java.util.HashMap;

/** One layer record of a layered image file as read, before groups are nested. */
public final class LayerRecord {
    /** The layer's info holder, or null when no layer list is collected. */
    public TaggedHolder info;
    /** Handlers of the record's additional-info blocks by their four-letter key. */
    public HashMap handlers;
    /** The record's channels ({@link ChannelInfo}), whose data is read after all records. */
    public ArrayList channels = new ArrayList();
    /**
     * The record's kind plus one: 1 a plain layer, 2 the end of a group (its records so far become
     * its children), 3 the start of a group.
     */
    public int type = 1;
    /** The records of the group this record closes. */
    public final ArrayList children = new ArrayList();
}
