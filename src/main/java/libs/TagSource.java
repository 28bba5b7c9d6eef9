package libs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tags of an MP4 file to be written: item tags by the id of their atom, and keyed (mdta)
 * tags by their key name, each in the order they were put.
 */
public class TagSource {

    /** Item tags, by atom id. */
    public Map itemTags = new LinkedHashMap();

    /** Keyed tags, by key name. */
    public Map keyedTags = new LinkedHashMap();
}
