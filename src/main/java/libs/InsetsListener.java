package libs;

import android.view.WindowInsets;

import com.fenbemex.widgets.MiViewPager;

public final class InsetsListener implements android.view.View.OnApplyWindowInsetsListener {
    public final SharedHolder insetsHelper;
    public final MiViewPager pager;

    public WindowInsetsCompat lastInsets;

    // Called when window insets (status bar, nav bar, etc.) are applied to the view.
    @Override
    public final WindowInsets onApplyWindowInsets(android.view.View view, WindowInsets windowInsets) {
        // Wrap insets into a backward-compatible object
        final WindowInsetsCompat rootWindowInsets = WindowInsetsCompat.toWindowInsetsCompat(view, windowInsets);
        int sdkVersion = FeatureFlags.sdkInt();
        SharedHolder insetsHelper = this.insetsHelper;
        // Below API 30, pass the insets on to the listener stored under the animation callback tag
        if (sdkVersion < 30) {
            MiViewPager pager = this.pager;
            int callbackTag = ResourceIds2.tag_window_insets_animation_callback;
            android.view.View.OnApplyWindowInsetsListener callback = (android.view.View.OnApplyWindowInsetsListener) pager.getTag(callbackTag);

            if (callback != null) {
                callback.onApplyWindowInsets(pager, windowInsets);
            }
            // Unchanged insets are applied without a new request, which ends the loop started by
            // requestApplyInsets below.
            if (rootWindowInsets.equals(lastInsets)) {
                return insetsHelper.applyInsets(view, rootWindowInsets).toWindowInsets();
            }
        }

        lastInsets = rootWindowInsets;
        WindowInsetsCompat compatInsets = insetsHelper.applyInsets(view, rootWindowInsets);
        // From API 30 on, the insets are cached but no new pass is requested.
        if (FeatureFlags.sdkInt() >= 30) {
            return compatInsets.toWindowInsets();
        }
        // Ask for the insets to be applied again
        if (FeatureFlags.canRequestApplyInsets()) {
            view.requestApplyInsets();
        } else if (FeatureFlags.sdkInt() >= 20) {
            view.requestApplyInsets();
        } else if (FeatureFlags.canRequestFitSystemWindows()) {
            view.requestFitSystemWindows();
        }

        return compatInsets.toWindowInsets();
    }

    public InsetsListener(MiViewPager pager, SharedHolder insetsHelper) {
        super();
        this.pager = pager;
        this.insetsHelper = insetsHelper;
        this.lastInsets = null;
    }
}
