/*
 * Runs one editor activity step, picked by the action byte. 0 reloads the current editor, 1 and 2
 * show a not-exists toast, 3 re-lays out the tab pages, 4 refreshes the editor, and any other
 * value shows a failure toast. Action 3 may post a new action 4 task onto the current editor.
 */
package libs;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

public final class TextEditorTask implements Runnable {
    public final byte action;
    public final TextEditorActivity activity;

    public TextEditorTask(final TextEditorActivity activity, final byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final TextEditorActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.load(activity.currentEditor, -1L, true);
                return;
            case 1:
            case 2:
                // The earlier toast is cancelled before this one is shown.
                Toaster.cancel();
                Toaster.show(activity, StringResourceIds.not_exists, 0, false);
                return;
            case 3: {
                try {
                    final PageAdapter tabManager = activity.getPageAdapter();
                    // Mode 2 needs landscape and more than one tab open; otherwise mode 1.
                    final int mode = tabManager.host.landscape && tabManager.pages.size() > 1 ? 2 : 1;
                    // The pages are refreshed only when the column count actually changes.
                    if (mode != tabManager.columns) {
                        tabManager.columns = mode;
                        tabManager.refresh();
                    }
                    activity.getWindow().clearFlags(16);
                }
                catch (Throwable t) {
                    // Layout errors are logged and swallowed, so the pending-refresh check below
                    // still runs.
                    AppLog.error("TextEditorAct", "U", StringUtils2.describe(t));
                }
                final MiEditor currentEditor = activity.currentEditor;
                if (currentEditor != null && currentEditor.pendingRefresh) {
                    // Posting queues the refresh on the editor instead of running it inside this
                    // call.
                    currentEditor.post(new TextEditorTask(activity, (byte) 4));
                }
                return;
            }
            case 4:
                TextEditorActivity.refreshEditor(activity.currentEditor, false);
                return;
            default:
                Toaster.show(activity, StringResourceIds.failed, 0, false);
                return;
        }
    }
}
