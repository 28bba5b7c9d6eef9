package libs;

import android.view.View;

import com.fenbemex.activities.BrowseActivity;

/**
 * Extra buttons of the unlock prompt: kind 0 asks again for the key (with the prompt forced to
 * show), kind 1 gives up and leaves the locked screen.
 */
public final class OkCancelListener implements View.OnClickListener {
    public final BrowseActivity activity;
    public final FileGridView grid;
    public final String path;
    public final byte kind;

    public OkCancelListener(BrowseActivity activity, FileGridView grid, String path, byte kind) {
        this.activity = activity;
        this.grid = grid;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            activity.showPasswordPrompt(grid, path, true);
        } else {
            activity.finish();
        }
    }
}
