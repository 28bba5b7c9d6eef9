package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an MP4 tag as {@link StreamEngine} writes them into the 'ilst' atom: each item a
 * whole atom (its size, its name and its 'data' atoms). A new list is empty, which removes the
 * tag's items.
 */
public final class Mp4ItemList {
    /** The item atoms, in the order they are written. */
    public final List<byte[]> atoms = new ArrayList<>();
}
