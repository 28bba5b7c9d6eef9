/*
 * Dispatches each message to one of three behaviours picked by the mode byte fixed at
 * construction, casting the shared target to the type that mode expects. Mode 0 cleans up a
 * thumbnail holder's task indicator, mode 1 turns timed messages into gesture callbacks, and any
 * other mode saves a file grid's view layout. Each mode must be paired with a matching target, or
 * the cast in handleMessage throws ClassCastException.
 */
package libs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiImageView;

public final class MultiModeHandler extends Handler {
    /**
     * Cast on every message according to mode, so its runtime type must match the mode chosen.
     */
    public final Object target;
    public final byte mode;

    /**
     * Messages run on the given looper; mode 0, 1 or any other value selects the branch in
     * handleMessage.
     */
    public MultiModeHandler(Object obj, Looper looper, byte mode) {
        super(looper);
        this.mode = mode;
        this.target = obj;
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper; mode 1 routes
     * messages to gesture timing.
     */
    public MultiModeHandler(GestureState gestureState) {
        this.mode = (byte) 1;
        this.target = gestureState;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case (byte) 0:
                // Thumbnail progress: drop finished tasks and hide the view once the queue is empty
                ThumbHolder thumbHolder = (ThumbHolder) this.target;
                MiImageView miImageView = thumbHolder.tasksButton;
                BookmarksDrawer bookmarksDrawer = thumbHolder.drawer;
                // msg.what carries the position of the task looked up in the drawer.
                int i = msg.what;
                bookmarksDrawer.getClass();
                ArchiveSource jobByPos = BookmarksDrawer.getTask(i);
                // A task with positive size is left alone; only missing or empty tasks lead to
                // cleanup.
                if (jobByPos == null || jobByPos.size <= 0) {
                    // An empty task that is not yet done is removed from the global operation
                    // handler, with a refresh only when the helper currently holds this tasks
                    // button.
                    if (!(jobByPos == null || jobByPos.isDone())) {
                        bookmarksDrawer.getClass();
                        FileOperation oz = AppImpl.muHandler;
                        if (oz != null) {
                            oz.removeTask(jobByPos);
                        }
                        Refresher2 us = bookmarksDrawer.activity.lifecycleHelper;
                        if (((Holder) us.holder).view == miImageView) {
                            us.refresh();
                        }
                    }
                    bookmarksDrawer.getClass();
                    FileOperation oz = AppImpl.muHandler;
                    // With no global operation handler the queue counts as empty: muHandler null
                    // gives pending 0, so the button is hidden.
                    int pending = oz != null ? ((OperationQueue) oz.host).queue.size() : 0;
                    if (pending == 0) {
                        // 8 is View.GONE, recorded on the holder as well as applied to the view,
                        // which may be null.
                        thumbHolder.tasksVisibility = 8;
                        View view = thumbHolder.tasksButton;
                        if (view != null) {
                            view.setVisibility(8);
                        }
                        Refresher2 us = bookmarksDrawer.activity.lifecycleHelper;
                        if (((Holder) us.holder).view == miImageView) {
                            us.refresh();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case (byte) 1:
                // Gesture detector messages: show press, long press, single tap confirmation
                GestureState gestureState = (GestureState) this.target;
                GestureDetector.OnGestureListener onGestureListener = gestureState.listener;
                switch (msg.what) {
                    // What 1 reports the show-press for the current down event.
                    case (byte) 1:
                        onGestureListener.onShowPress(gestureState.currentDown);
                        return;
                    case (byte) 2:
                        Handler handler = gestureState.handler;
                        // Cancels any queued single-tap confirmation (what 3), so a long press
                        // does not also confirm a tap.
                        handler.removeMessages(3);
                        gestureState.pendingSingleTap = false;
                        gestureState.inLongPress = true;
                        onGestureListener.onLongPress(gestureState.currentDown);
                        return;
                    case (byte) 3:
                        GestureDetector.OnDoubleTapListener onDoubleTapListener = gestureState.doubleTapListener;
                        if (onDoubleTapListener != null) {
                            // When confirmation is deferred, only pendingSingleTap is set instead
                            // of calling onSingleTapConfirmed.
                            if (!gestureState.deferConfirm) {
                                onDoubleTapListener.onSingleTapConfirmed(gestureState.currentDown);
                                return;
                            } else {
                                gestureState.pendingSingleTap = true;
                                return;
                            }
                        }
                        return;
                    default:
                        // Any other what value is handed to the error helper with this prefix.
                        Errors.throwWith(msg, "Unknown message ");
                        return;
                }
            // Reached for every mode other than 0 or 1.
            default:
                // Persist the grid's view size and notify the sibling listener
                FileGridView fileGridView = (FileGridView) this.target;
                try {
                    // Without an adapter there is no layout to save, so nothing happens.
                    if (fileGridView.getIAdapter() != null) {
                        fileGridView.saveViewLayout(fileGridView.getIAdapter().getViewLayout(), false);
                        Marker5 marker5 = (Marker5) fileGridView.directionListener;
                        // Only a non-null direction listener is cast to TabBarAnimator and told to
                        // sync sibling adapters with this grid.
                        if (marker5 != null) {
                            ((TabBarAnimator) marker5).syncSiblingAdapters(fileGridView);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable e) {
                    AppLog.errorFormat("GRIDVIEW", "SAVE_VIEW_SIZE", StringUtils2.throwableToString(e));
                    return;
                }
        }
    }
}
