/*
 * On finish, posts a DispatchTask2 to the owner's main handler, so the work runs on that handler's
 * thread. The task receives this listener, the last path and the grid view. Mode 0 selects task
 * code 14 and any other mode code 15.
 */
package libs;

import com.fenbemex.ProgressListener;

public final class FinishNotifier extends ProgressListener {

    public final byte mode;
    public final BookmarksDrawer owner;
    public final FileGridView listener;

    public FinishNotifier(BookmarksDrawer owner, FileGridView listener, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onFinished(String lastPath) {
        switch (mode) {
            case 0:
                owner.mainHandler.post(new DispatchTask2((byte) 14, this, lastPath, listener, false));
                break;
            default:
                owner.mainHandler.post(new DispatchTask2((byte) 15, this, lastPath, listener, false));
                break;
        }
    }

}
