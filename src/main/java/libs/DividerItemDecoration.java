package libs;

/**
 * The list divider decoration of a screen: an {@link oi0} of type 0 holding the theme's
 * android:listDivider drawable, which the caller may replace.
 */
public final class DividerItemDecoration extends oi0 {

    public DividerItemDecoration(PageActivity context) {
        super(context);
    }
}
