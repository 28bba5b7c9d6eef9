package libs;

import android.view.View;

import com.fenbemex.activities.PreferenceActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final Action3 action;
    public final byte mode;

    public ActionClickListener(Action3 action, byte mode) {
        this.mode = mode;
        this.action = action;
    }

    /**
     * Modes 0 and 1 call the action without a null check (mode 1, the SQLite editor's bar, hands
     * it the clicked view); any other mode skips a null action.
     */
    @Override
    public final void onClick(View view) {
        boolean inProgress;
        switch (mode) {
            case 0:
                this.action.run();
                return;

            case 1:
                this.action.run(view);
                return;

            default:
                inProgress = PreferenceActivity.updateInProgress;
                if (action != null) {
                    this.action.run();
                }
        }
    }
}
