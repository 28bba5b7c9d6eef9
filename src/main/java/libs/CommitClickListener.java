package libs;

import android.view.View;

import com.fenbemex.activities.SQLiteEditorActivity;

/**
 * The answer to the SQLite editor's "commit changes" question. Kind 0 (yes) writes the edited
 * database back over the original file on its own thread; kind 1 (no) keeps the original and,
 * when the question came from leaving the editor, leaves it.
 */
public final class CommitClickListener implements View.OnClickListener {

    public final SQLiteEditorActivity activity;
    public final boolean exit;
    public final byte kind;

    public CommitClickListener(SQLiteEditorActivity activity, boolean exit, byte kind) {
        this.activity = activity;
        this.exit = exit;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            new InterruptibleThread(new UiTask(activity, exit, (byte) 15)).start();
        } else {
            activity.backIfNeeded(exit);
        }
    }
}
