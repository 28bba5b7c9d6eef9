package libs;

/**
 * Animation resource ids: the interpolators of the pager's and the drawer's scrolls. A skin may
 * replace each with its own "anim/" file of the same resource name.
 */
public abstract class AnimIds {

    /** Slows the page scroll down towards its end. */
    public static final int pager_interpolator = android.R.interpolator.decelerate_cubic;

    /** Slows the drawer's slide down towards its end. */
    public static final int drawer_interpolator = android.R.interpolator.decelerate_quad;
}
