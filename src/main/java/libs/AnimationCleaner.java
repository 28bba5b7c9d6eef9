/*
 * Cleans up once an animation ends: onFileDone reads the kind fixed at construction, casts target
 * to the type that kind expects and resets the matching view. Kinds 0 to 6 each expect one target
 * shape (a toolbar activity, a task holding one, an activity holder, a toolbar controller, a view,
 * position data, a Runnable), and any other kind treats target as a View. Kind and target must
 * agree, since each case casts without checking and a mismatch throws ClassCastException.
 */
package libs;

import android.view.View;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ToolbarActivity;

import java.lang.reflect.Method;

public final class AnimationCleaner extends AbstractCallbackAdapter {
    public final java.lang.Object target;
    public final byte kind;

    public AnimationCleaner(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 4, so target is the view whose animation and layer are reset.
     */
    public AnimationCleaner(ProgressState progressState, View animatedView) {
        this.kind = 4;
        this.target = animatedView;
    }

    @Override
    public final void onFileDone(Animator animator) {
        switch (kind) {
            case 0: {
                BaseActivity activity = (ToolbarActivity) target;
                MethodCache.resetView(activity.rootContainer);
                activity.rootContainer.clearAnimation();
                // Setting the animation to null after clearAnimation detaches the finished
                // animation from the view.
                activity.rootContainer.setAnimation(null);
                return;
            }
            case 1: {
                // For kind 1, target is the DispatchTask whose own target is the activity.
                ToolbarActivity activity = (ToolbarActivity) ((DispatchTask) target).target;
                MethodCache.resetView(activity.rootContainer);
                // 8 is View.GONE; the check skips the call when the container is already gone, and
                // afterHide runs only once it is.
                if (activity.rootContainer.getVisibility() != 8) {
                    activity.rootContainer.setVisibility(8);
                }
                activity.afterHide();
                return;
            }
            case 2: {
                BrowseActivity browseActivity = ((ActivityHolder3) target).activity;
                // The tab bar can be null, in which case there is nothing to clear.
                if (browseActivity.tabBar != null) {
                    browseActivity.tabBar.clearAnimation();
                    browseActivity.tabBar.setAnimation(null);
                }
                return;
            }
            case 3: {
                ToolbarController controller = (ToolbarController) target;
                controller.toolbarContainer.clearAnimation();
                controller.toolbarContainer.setAnimation(null);
                return;
            }
            case 4: {
                View view = (View) target;
                view.clearAnimation();
                view.setAnimation(null);
                Method cachedMethod = MethodCache.cachedMethod;
                // 0 is View.LAYER_TYPE_NONE, which drops any layer the view had.
                view.setLayerType(0, null);
                return;
            }
            case 5: {
                ((PositionData) target).transform = null;
                return;
            }
            case 6: {
                ((Runnable) target).run();
                return;
            }
            default: {
                View view = (View) target;
                view.clearAnimation();
                view.setAnimation(null);
                MethodCache.resetView(view);
                return;
            }
        }
    }
}
