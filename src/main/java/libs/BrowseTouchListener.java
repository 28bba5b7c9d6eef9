package libs;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.services.DuplicatesService;

import java.util.ArrayList;

public final class BrowseTouchListener implements android.view.View.OnTouchListener {

    public TextPaint paint;
    public final BrowseActivity activity;
    public boolean touching;

    public BrowseTouchListener(final BrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final android.view.View v, final MotionEvent event) {
        boolean gone = false;
        if (v instanceof FileGridView) {

            final int action = TouchEvents.getMaskedAction(event);
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                this.touching = true;
                return true;
            }
            final boolean up = this.touching && (MotionEvent.ACTION_POINTER_UP == action || MotionEvent.ACTION_UP == action);
            if (action != MotionEvent.ACTION_MOVE) {
                this.touching = false;
            }
            if (up) {
                try {
                    final FileGridView gv = (FileGridView) v;
                    final GridBase ad = gv.getIAdapter();
                    if (ad == null || ad.getItemCount() <= 0) {
                        return false;
                    }
                    if (ad.loading) {
                        return false;
                    }
                    final boolean smb = ad.category == 68719476738L;
                    final float x = event.getX(0);
                    if (gv.findChildAt(x, event.getY(0)) != null) {
                        return false;
                    }
                    android.view.View vx = null;
                    int xx = 0;
                    // lookup range
                    int line = 10 * ScreenUtil.padding10;
                    while (vx == null && xx <= line) {
                        xx += ScreenUtil.padding10;
                        vx = gv.findChildAt(ScreenUtil.padding10 + ScreenUtil.padding10, event.getY() + xx);
                    }
                    if (!(vx instanceof GridItemView)) {
                        return false;
                    }
                    final SparseArray<FileInfo> pos = ad.positions;
                    final int indx = ((GridItemView) vx).itemId;

                    // find the end of the range the touched view belongs to
                    int f = pos.indexOfKey(indx);
                    if (f < 0) {
                        return false;
                    }
                    if (pos.size() <= f + 1) {
                        f = ad.getItemCount();
                    } else {
                        f = pos.keyAt(f + 1);
                    }
                    final int delta = f - indx;
                    if (paint == null) {
                        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        paint.setTextSize(GridBase.defaultTextSize);

                    }
                    float metrics = paint.measureText(delta + "");
                    // check width
                    metrics += 2 * GridBase.margin;
                    final int ww = gv.getPageGridWidth();
                    // right and left
                    final float x2 = ww - GridBase.iconOffset;
                    final float x1 = x2 - metrics;
                    final BrowseActivity ha = activity;
                    // touch is on the range counter
                    if (x >= x1 && x <= x2 || x > x1 && x <= x2) {
                        // selection!
                        if (ad.getSelectedCount() > 0) {
                            final FileInfo item = ad.getItem(indx);
                            if (item != null && new ArrayList<FileInfo>(ad.selected).contains(item)) {
                                final BookmarksDrawer drawer = ha.bookmarksDrawer;
                                final GridBase adapter = gv.getIAdapter();
                                final SelectionCallback callback = new SelectionCallback(drawer, adapter, (byte) 2);
                                final BrowseActivity owner = drawer.activity;
                                adapter.selectionBusy = true;
                                final RangeSelectTask task = new RangeSelectTask(adapter, indx, f - 1);
                                // run directly when the adapter did not take the task
                                if (!adapter.runTask(owner, task, callback)) {
                                    task.invoke(new java.lang.Object[0]);
                                    callback.invoke(new java.lang.Object[0]);
                                }
                                v.performClick();
                                return true;
                            }
                        }
                        ha.bookmarksDrawer.putItem(
                                gv, indx, f - 1, false);
                        v.performClick();
                        gone = true;
                    } else if (x > GridBase.iconOffset && x < (GridBase.iconOffset + 3.5f * GridBase.defaultTextSize) && smb) {
                        final FileInfo cx = ad.getItem(indx);
                        if (cx == null) {
                            return false;
                        }
                        // open the duplicates dialog
                        final int[] dr = MediaHelper.getDimensions(cx);
                        if (dr == null) {
                            return false;
                        }
                        final int width = dr[0];
                        final int w = DuplicatesService.findTaskId(width, dr[1]);
                        try {
                            DuplicatesService.showDuplicatesDialog(
                                    ha,
                                    width, w,
                                    new DispatchTask6(this, (byte) 2),
                                    new ClickCallback(this, gv));
                            v.performClick();
                            return true;
                        } catch (final Throwable th) {
                            return false;
                        }
                    }
                } catch (final Throwable th) {
                    AppLog.error("BROWSE", "G_C", StringUtils2.getStackTrace(th));
                }
            }
        }
        return gone;
    }
}
