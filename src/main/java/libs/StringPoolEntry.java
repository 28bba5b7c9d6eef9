package libs;

import android.content.Context;

/**
 * A string of a binary XML string pool before it is written: the text, the package (or
 * namespace) it belongs to, and the resource id of the attribute it names, -1 for none. Strings
 * with an id come first in the pool, in id order.
 */
public final class StringPoolEntry {
    public int index = -1;
    public String value;
    public String packageName;

    /** Looks up the id of the attribute resource named value in packageName; -1 when none. */
    public void bind(Context context) {
        int id = packageName == null ? 0 : context.getResources().getIdentifier(value, "attr", packageName);
        index = id == 0 ? -1 : id;
    }
}
