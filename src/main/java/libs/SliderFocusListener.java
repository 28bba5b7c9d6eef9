package libs;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.fenbemex.widgets.MiSliderLayout;

/**
 * Keeps key focus on the image slider: when focus moves to a view inside it, the slider takes
 * it back, so the arrow keys still turn its pages.
 */
public final class SliderFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final MiSliderLayout layout;

    public SliderFocusListener(MiSliderLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus == null || newFocus == layout) {
            return;
        }
        for (ViewParent parent = newFocus.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == layout) {
                layout.requestFocus();
                return;
            }
        }
    }
}
