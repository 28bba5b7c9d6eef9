package libs;

import android.view.View;

import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiScrollView;

/**
 * The remove button of a row in the text editor's list of open pages (kind 0): that page is
 * closed, after asking to save it when it has unsaved edits.
 */
public final class RemoveClickListener implements View.OnClickListener {
    public final TextEditorActivity activity;
    public final MenuItemAdapter adapter;
    public final byte kind;

    public RemoveClickListener(TextEditorActivity activity, MenuItemAdapter adapter, byte kind) {
        this.activity = activity;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The adapter tags each row's action button with the row's position.
        int position = (Integer) view.getTag();
        MenuItem2 item = (MenuItem2) adapter.getItem(position);
        MiScrollView pageView = (MiScrollView) item.getData(0);
        MiEditor editor = (MiEditor) pageView.editorView;
        adapter.remove(item);
        adapter.notifyDataSetChanged();
        if (editor != null && editor.hasPendingEdits()) {
            activity.showUnsavedDialog(editor, true, 0L, 0, StringResourceIds.save);
        } else {
            activity.closePage(pageView);
        }
    }
}
