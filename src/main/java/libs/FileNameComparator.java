/*
 * Orders menu items by lower-cased title through a cached collator. Sort mode 0 gives ascending
 * order and mode 1 descending.
 */
package libs;

import com.fenbemex.AppImpl;

import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class FileNameComparator implements Comparator {
    public final CollatorCache collator_;
    public ListConfig order = ListConfig.defaults();

    /**
     * A null listSortData keeps the default ListConfig.
     */
    public FileNameComparator(ListConfig listSortData) {
        ConcurrentHashMap cache = CollatorCache.instances;
        AppImpl.preferences.getClass();
        Locale locale = Locale.ENGLISH;
        collator_ = new CollatorCache(CollatorCache.defaultCollator());
        if (listSortData != null) {
            this.order = listSortData;
        }
    }

    @Override
    public int compare(java.lang.Object o1, java.lang.Object o2) {
        // The first name comes from appendTitle and the second from getTitle, with both cast to
        // MenuItem2, so other objects throw ClassCastException.
        java.lang.String getName1 = BuilderUtil.appendTitle((MenuItem2) o1, new StringBuilder(), "").toLowerCase(Locale.ROOT);
        java.lang.String getName2 = ("" + ((MenuItem2) o2).getTitle()).toLowerCase(Locale.ROOT);

        int returnValue = 0;
        // Any sortMode other than 0 or 1 returns 0, making all items compare equal.
        switch (order.sortMode) {
            case 0:
                returnValue = collator_.compare(getName1, getName2);
                break;
            case 1:
                returnValue = collator_.compare(getName2, getName1);
                break;
        }
        return returnValue;
    }
}
