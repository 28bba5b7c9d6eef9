package libs;

/**
 * Tells the layout direction (left to right or right to left) of a {@link LayoutView}.
 */
public abstract class DirectionResolver {

    /** The layout direction of the view, as {@link android.view.View#getLayoutDirection()} gives it. */
    public abstract int resolveDirection(LayoutView layout);
}
