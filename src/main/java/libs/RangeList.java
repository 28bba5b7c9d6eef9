package libs;

import java.util.ArrayList;

/**
 * The byte ranges a server already holds of an upload, in the order its Range header lists
 * them; the next chunk to send is the first gap.
 */
public final class RangeList extends ArrayList<Object> {
}
