/*
 * Runs one of several small editor, list, dialog, page-viewer, cache, block-mixing or server-start
 * actions, picked by kind. The constructor fixes the kind, an int argument and a target object,
 * and run casts the target to the type its branch expects. Every branch reads only these final
 * fields, so an instance can be built now and run later on another thread or handler. Kind 9 and
 * every kind not matched by an earlier case start a local server, with a 30 second timeout or
 * none, each under its own lock.
 */
package libs;

import android.view.ViewGroup;

import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.LocalizeActivity;

public final class ActionRunnable3 implements Runnable {
    /**
     * Values 0 to 8 pick a specific action, 9 picks the timed server, and any other value,
     * negatives included, falls to the untimed server.
     */
    public final byte kind;
    /**
     * Cast without a check in run, so a target of the wrong type for its kind throws
     * ClassCastException.
     */
    public final java.lang.Object target;
    public final int argument;

    public ActionRunnable3(byte kind, int argument, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Holds the timed server's lock while starting it, so two runnables cannot start it at the
     * same time. The port is only logged, and a failure is logged rather than rethrown.
     */
    private void startTempServer() {
        Releasable2 pathSpec = (Releasable2) target;
        int port = argument;
        try {
            synchronized (LocalServers.timedLock) {
                LocalServers.timedServer.startServer(false, null, pathSpec, 30);
                Logger3.e("LocalServer", "Temp Started. Port: " + port + " Timeout: 30 sec");
            }
        } catch (Throwable e) {
            Logger3.i("LocalServer", StringUtils.getStackTraceString(e));
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                EditorView editor = (EditorView) target;
                int start = argument;
                editor.setSelectionAndInvalidate(start);
                break;
            }
            case 1: {
                GridItemHolder clickHandler = (GridItemHolder) target;
                int position = argument;
                // Focus is requested only when the layout manager currently holds a view at that
                // position; an unbound position leaves focus unchanged.
                android.view.View view = clickHandler.owner.layoutManager.getViewAt(position);
                if (view != null) {
                    view.requestFocus();
                    return;
                }
                return;
            }
            case 2: {
                BookmarksDrawer drawer = (BookmarksDrawer) target;
                int count = argument;
                // The argument is a count: more than one passes true, while 0 or 1 passes false.
                drawer.exitSelectionMode(count > 1);
                break;
            }
            case 3: {
                FileGridView gridView = (FileGridView) target;
                int position = argument;
                gridView.getLayManager().scrollToPosition(position, 0);
                break;
            }
            case 4: {
                ListAlertDialog dialog = (ListAlertDialog) target;
                int height = argument;
                android.view.View contentView = dialog.listView;
                // Shrinks the list only when it is attached to a window and taller than the
                // argument, so a shorter list is never stretched.
                if (contentView != null && contentView.getWindowToken() != null && dialog.listView.getHeight() > height) {
                    ViewGroup.LayoutParams params = dialog.listView.getLayoutParams();
                    params.height = height;
                    dialog.listView.setLayoutParams(params);
                    return;
                }
                return;
            }
            case 5: {
                LocalizeActivity activity = (LocalizeActivity) target;
                int width = argument;
                int NARROW_COLUMN_WIDTH = LocalizeActivity.NARROW_COLUMN_WIDTH;
                activity.selectResource(width);
                break;
            }
            case 6: {
                PageChangeTask updater = (PageChangeTask) target;
                int value = argument;
                try {
                    // Cancellation is checked before and after the layout work. The
                    // InterruptedException is caught below and just ends the branch, so a
                    // cancelled task skips the redraw.
                    if (updater.viewer.cancelSignal.cancelled) {
                        throw new InterruptedException();
                    }
                    PageView viewer = updater.viewer;
                    if (viewer.document != null) {
                        viewer.pendingPage = value;
                        // Page, bounds and pan change only when centerOnPage is set; otherwise
                        // only the pending page is recorded.
                        if (updater.centerOnPage) {
                            if (value != viewer.currentPage) {
                                viewer.setCurrentPage(value, false);
                            }
                            PageMetrics normalizer = updater.viewer.pageSizes.getSize(value);
                            PageView viewerToUpdate = updater.viewer;
                            viewerToUpdate.pageRect = viewerToUpdate.pageBounds(value, normalizer);
                            android.graphics.Rect rect = updater.viewer.visibleRect(updater.viewer.document, updater.viewer.pageRect);
                            // Center the page rectangle within the view
                            float panX = -Math.max(0.0f, rect.left - ((updater.viewer.getWidth() - rect.width()) / 2.0f));
                            float panY = -Math.max(0.0f, rect.top - ((updater.viewer.getHeight() - rect.height()) / 2.0f));
                            // For example, a view 1000 wide and a page rect at left 500 and 400
                            // wide give panX = -max(0, 500 - 300) = -200. A rect already left of
                            // the centred spot clamps to 0.
                            updater.viewer.panTo(panX, panY, true);
                        }
                    }
                    if (updater.viewer.cancelSignal.cancelled) {
                        throw new InterruptedException();
                    }
                    updater.viewer.invalidate();
                    break;
                } catch (Throwable ignored) {
                    break;
                }
            }
            case 7: {
                BrowseItemListener listener = (BrowseItemListener) target;
                int mode = argument;
                RecycleHelper scroller = (RecycleHelper) listener.owner;
                try {
                    // Modes 0 to 3 empty categories 3, 4, 1 and 2 in that order, mode 4 empties
                    // everything, and other modes do nothing.
                    switch (mode) {
                        case 0:
                            scroller.empty(3);
                            break;
                        case 1:
                            scroller.empty(4);
                            break;
                        case 2:
                            scroller.empty(1);
                            break;
                        case 3:
                            scroller.empty(2);
                            break;
                        case 4:
                            RecycleHelper.emptyAll();
                            break;
                        default:
                            break;
                    }
                    return;
                } catch (Throwable e) {
                    Logger3.i("RecycleHelper", StringUtils.getStackTraceString(e));
                    return;
                }
            }
            case 8: {
                // Mixes the 32-word block at offset in place, then wipes the buffers
                int[] bytes = (int[]) target;
                int offset = argument;
                int[] W = new int[16];
                int[] s2 = new int[16];
                int[] C = new int[32];
                int[] tmpIn = new int[32];
                int[][] B = new int[2][];
                try {
                    // Works on a private copy of 32 words from offset, so the caller's array
                    // changes only at the final copy-back, which a throwing mix skips.
                    System.arraycopy(bytes, offset, tmpIn, 0, 32);
                    // Stores a snapshot of the block before each of the two mixes.
                    for (int i = 0; i < 2; i++) {
                        B[i] = ExifWebpUtils.cloneInts(tmpIn);
                        KeyUtils.blockMix(tmpIn, W, s2, C);
                    }
                    for (int i2 = 0; i2 < 2; i2++) {
                        // The low bit of word 16 of the current block picks which snapshot is
                        // XORed in.
                        int[] Bi = B[tmpIn[16] & 1];
                        for (int i3 = 32 - 1; i3 >= 0; i3--) {
                            tmpIn[i3] = tmpIn[i3] ^ Bi[i3];
                        }
                        KeyUtils.blockMix(tmpIn, W, s2, C);
                    }
                    System.arraycopy(tmpIn, 0, bytes, offset, 32);
                } finally {
                    // Sits in finally so the snapshots and scratch buffers are cleared whether the
                    // mixing succeeds or throws.
                    KeyUtils.wipe(B);
                    KeyUtils.wipe(new int[][]{tmpIn, W, s2, C});
                }
                break;
            }
            case 9:
                startTempServer();
                break;
            // Works like kind 9 but uses the untimed server, its own lock and a timeout of 0.
            default: {
                Releasable2 pathSpec = (Releasable2) target;
                int port = argument;
                try {
                    synchronized (LocalServers.untimedLock) {
                        LocalServers.untimedServer.startServer(false, null, pathSpec, 0);
                        Logger3.e("LocalServer", "Temp Started. Port: " + port + " Timeout: 0 sec");
                    }
                } catch (Throwable e) {
                    Logger3.i("LocalServer", StringUtils.getStackTraceString(e));
                }
                break;
            }
        }

    }
}
