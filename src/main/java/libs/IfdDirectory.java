package libs;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An image file directory of TIFF/EXIF data being written: the tag that points at it from its
 * parent (34665 EXIF, 34853 GPS, 40965 interoperability; -1 for a top-level image directory)
 * and its entries ({@link SortKey}: tag number in order, type, count, value bytes).
 */
public final class IfdDirectory {
    /** The pointer tag of the directory, or -1 for a top-level one. */
    public int directoryTag = -1;
    /** The entries, kept in tag order by the writer. */
    public final ArrayList entries = new ArrayList();

    /** Removes the entries with the tag number. */
    public void removeTag(int tag) {
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            if (((SortKey) it.next()).order == tag) {
                it.remove();
            }
        }
    }
}
