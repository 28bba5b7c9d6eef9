/*
 * Click handler that starts a DropColumnTask through DialogHolder.runTask when clicked. The task
 * gets the activity, the SQL text, the result handler and both dialogs passed in at construction.
 * The listener also hands itself to the task. Its one mutable field, selectedId, starts as null.
 */
package libs;

import android.view.View;

import com.fenbemex.activities.SQLiteEditorActivity;

public final class SqlExecuteClickListener implements View.OnClickListener {
    public final SQLiteEditorActivity activity;
    public final MessageDialog listener;
    public final ListAlertDialog callback;
    /**
     * The only non-final field and the only state that can change after construction.
     */
    public java.lang.String selectedId;
    public final java.lang.String sql;
    public final NamedIdentifier resultHandler;

    public SqlExecuteClickListener(final SQLiteEditorActivity activity, final java.lang.String sql, final NamedIdentifier resultHandler, final MessageDialog listener, final ListAlertDialog callback) {
        this.activity = activity;
        this.sql = sql;
        this.resultHandler = resultHandler;
        this.listener = listener;
        this.callback = callback;
        this.selectedId = null;
    }

    @Override
    public final void onClick(final View view) {
        // The two true flags are passed to runTask unchanged, and this listener itself is the
        // task's first argument.
        DialogHolder.runTask(this.activity, true, true, new DropColumnTask(this, this.sql, this.resultHandler, this.listener, this.callback));
    }
}
