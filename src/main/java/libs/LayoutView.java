package libs;

/**
 * A view that reports its layout direction.
 */
public interface LayoutView {

    /** {@link android.view.View#LAYOUT_DIRECTION_LTR} or {@link android.view.View#LAYOUT_DIRECTION_RTL}. */
    int getLayoutDirection();
}
