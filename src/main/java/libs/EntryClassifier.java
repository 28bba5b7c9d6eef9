package libs;

/**
 * The recycle bin's view of its entries: reads what a trashed item records (its time, kind and
 * data file).
 */
public class EntryClassifier {

    /**
     * The trash entry an item of the bin stands for, or null when the item is no trash entry;
     * same as {@link ScrollerCompat#readTrashInfo(FileInfo)}.
     */
    public static CacheKey classify(FileInfo item) {
        return ScrollerCompat.readTrashInfo(item);
    }
}
