package libs;

/** What the size column shows where an item has no byte size. */
public final class SizeLabels {

    private SizeLabels() {
    }

    /** The label shown for a folder: the localised word "Folder". */
    public static String forFolder() {
        return ResHelper.getString(StringResourceIds.folder);
    }
}
