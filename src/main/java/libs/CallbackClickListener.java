package libs;

import android.view.View;

/** A dialog button that runs an action with the clicked view; no action, nothing happens. */
public final class CallbackClickListener implements View.OnClickListener {
    public final Action3 action;
    public final byte kind;

    public CallbackClickListener(Action3 action, byte kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (action != null) {
            action.execute(view);
        }
    }
}
