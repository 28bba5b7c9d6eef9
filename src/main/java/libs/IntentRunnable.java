package libs;

import android.content.Intent;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * Opens the file of an intent in the text editor (kind 6), off the UI thread: its page is found
 * or made and its text read, then the page is shown and the window takes touches again.
 */
public final class IntentRunnable implements Runnable {
    public final TextEditorActivity activity;
    public final Intent intent;
    public final int offset;
    public final byte kind;

    public IntentRunnable(TextEditorActivity activity, Intent intent, int offset, byte kind) {
        this.activity = activity;
        this.intent = intent;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MiEditor editor = null;
        try {
            FileInfo info = BaseActivity.buildItemFromIntent(intent, intent.getData(), false);
            if (info != null) {
                editor = activity.findOrCreateEditor(info, intent, offset);
            }
        } catch (Throwable e) {
            AppLog.errorTagged("TextEditorAct", StringUtils2.stackTraceOf(e));
        }
        final MiEditor opened = editor;
        activity.runOnUiThread(() -> {
            if (opened != null) {
                PageAdapter adapter = activity.getPageAdapter();
                int index = adapter.pages.indexOf(opened.getScrollView());
                adapter.currentPage = index;
                activity.currentEditor = opened;
                activity.viewPager.moveToItem(index, false);
                activity.titleView.setText(opened.fileName);
                activity.updateToolbar(opened);
            } else {
                Toaster.show(activity, StringResourceIds.not_exists, 0, false);
            }
            activity.getWindow().clearFlags(16);
        });
    }
}
