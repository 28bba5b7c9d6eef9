package libs;

import android.view.View;
import android.view.WindowInsets;

/**
 * The insets of a {@link WindowInsetsCompat} read from platform WindowInsets (API 20 and up),
 * with the root view's insets and the system UI visibility as the view hierarchy reports them.
 */
public class PlatformInsets extends InsetsImplBase {
    /** The platform insets. */
    public final WindowInsets insets;
    public WindowInsetsCompat rootWindowInsets;
    public View rootView;
    public int systemUiVisibility;

    public PlatformInsets(WindowInsetsCompat host, WindowInsets insets) {
        super(host);
        this.insets = insets;
    }

    @Override
    public boolean isVisible() {
        return insets.isRound();
    }

    @Override
    public boolean isConsumed() {
        return insets.isConsumed();
    }

    /** The system window insets. */
    @Override
    public EdgeInsets getPadding() {
        return EdgeInsets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }

    /** The stable insets. */
    @Override
    public EdgeInsets getMargin() {
        return EdgeInsets.of(insets.getStableInsetLeft(), insets.getStableInsetTop(),
                insets.getStableInsetRight(), insets.getStableInsetBottom());
    }

    @Override
    public void setRootWindowInsets(WindowInsetsCompat rootInsets) {
        this.rootWindowInsets = rootInsets;
    }

    @Override
    public void setRootViewData(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void setSystemUiVisibility(int visibility) {
        this.systemUiVisibility = visibility;
    }

    /** Takes the root view of the given view. */
    @Override
    public void copyRootViewBounds(View view) {
        this.rootView = view.getRootView();
    }
}
