package libs;

/**
 * The list divider decoration of a screen: an {@link ListItemDecoration} of type 0 holding the theme's
 * android:listDivider drawable, which the caller may replace.
 */
public final class DividerItemDecoration extends ListItemDecoration {

    public DividerItemDecoration(PageActivity context) {
        super(context);
    }
}
