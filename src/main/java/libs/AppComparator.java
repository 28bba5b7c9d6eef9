package libs;

import java.util.Comparator;

/**
 * Orders chooser items (MenuItem2 holding a ResolvedActivity) by the activity's label, ignoring
 * case. A key of order 1 reverses the order, for lists whose items are then each put in front.
 */
public final class AppComparator implements Comparator {
    public final SortKey key;

    public AppComparator(SortKey key) {
        this.key = key;
    }

    @Override
    public int compare(java.lang.Object first, java.lang.Object second) {
        int result = labelOf(first).compareToIgnoreCase(labelOf(second));
        return this.key != null && this.key.order == 1 ? -result : result;
    }

    private static java.lang.String labelOf(java.lang.Object item) {
        ResolvedActivity activity = (ResolvedActivity) ((MenuItem2) item).data[0];
        CharSequence label = PackageHelper.getResolveLabel(activity.resolveInfo);
        return label != null ? label.toString() : "";
    }
}
