/*
 * Coordinates the tab bar, bookmarks drawer and pager grids of a BrowseActivity through one shared
 * Handler and one decelerating interpolator. restoreLayout slides the tab bar and drawer back to
 * zero translation over 150 ms, relayouts every grid and clears the pending offset and scroll.
 * scheduleUpdate posts the update task 50 ms later, but only while a pending value is non-zero.
 * syncSiblingAdapters copies one grid's layout to the other grids on the same path.
 */
package libs;

import android.os.Handler;
import android.view.animation.DecelerateInterpolator;

import com.fenbemex.activities.BrowseActivity;

public final class ActivityHolder3 implements Marker5 {
    public final BrowseActivity activity;
    public final Handler handler;
    public final DecelerateInterpolator interpolator;
    public float pendingOffset, pendingScroll;
    public final UpdateTask updateTask;
    public final int tabBarHeight;
    
    public ActivityHolder3(BrowseActivity activity) {
        this.activity = activity;
        this.handler = AppContext.getHandler();
        this.interpolator = new DecelerateInterpolator(1.5f);
        // getDrawable is called twice, and the height is 0 when it returns null.
        this.tabBarHeight = SkinManager.getDrawable() == null ? 0 : SkinManager.getDrawable().getIntrinsicHeight();
        this.updateTask = new UpdateTask(this, (byte) 7);
    }
    
    public final void restoreLayout() {
        // Nothing to restore until both the pager and the drawer exist.
        if (activity.pager == null || activity.bookmarksDrawer == null) {
            return;
        }
        if (activity.tabBar != null) {
            float tdiff = ArchiveWalker.getTranslationY(activity.tabBar);
            // Only a displaced tab bar is animated; a translation of -40, for example, runs from
            // -40 back to 0 over 150 ms.
            if (tdiff != 0) {
                FloatPropertyAnimation va = FloatPropertyAnimation.ofFloat(activity.tabBar, "translationY", tdiff, 0.0F);
                va.setDuration(150L);
                va.setInterpolator(interpolator);
                va.addUpdateListener(new InvalidateAction(ActivityHolder3.this, (byte) 0));
                va.addListener(new AnimationCleaner(ActivityHolder3.this, (byte) 2));
                va.start();
            }
        }
        activity.bookmarksDrawer.animateDrawerTranslation(0.0F, 150, interpolator);
        for (FileGridView lv : activity.pager.getGrids()) {
            lv.requestLayout();
        }
        activity.pager.invalidate();
        
        // Cleared last, so a later scheduleUpdate returns without posting until new values are
        // set; the early return above leaves them as they were.
        pendingOffset = pendingScroll = 0;
        
    }
    
    public final void syncSiblingAdapters(FileGridView parentView) {
        for (FileGridView lv : activity.pager.getGrids()) {
            // Any grid whose id equals the source's id is skipped along with the source.
            if (lv.getId() != parentView.getId()) {
                if (StorageRegistry.isSame(lv.getIAdapter().currentPath, parentView.getIAdapter().currentPath)) {
                    lv.applyLayout(parentView.getIAdapter().getViewLayout(), true);
                }
            }
        }
    }
    
    public final void scheduleUpdate() {
        if (pendingOffset == 0 && pendingScroll == 0) {
            return;
        }
        // Removing before posting debounces repeated calls: only the latest post stays queued, so
        // the task runs once, 50 ms after the last call.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, 50L);
    }
}
