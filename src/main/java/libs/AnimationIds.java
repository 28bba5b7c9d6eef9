package libs;

/**
 * Animation resource ids under the name the toolbar uses: those of {@link AnimIds}, and the
 * entry animation of the bar buttons. A skin may replace each with its own "anim/" file of the
 * same resource name.
 */
public abstract class AnimationIds extends AnimIds {

    /** Fades the buttons of a rebuilt bar in. */
    public static final int buttons = android.R.anim.fade_in;
}
