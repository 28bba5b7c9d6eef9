package libs;

import android.view.View;

/**
 * Runs a wrapped action when a dialog button is clicked (kind 1) or when it is itself invoked
 * as an action; the action gets no arguments from a click.
 */
public final class ActionCallback implements View.OnClickListener, Action3 {

    public final Action3 action;
    public final byte kind;

    public ActionCallback(Action3 action, byte kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        action.invoke();
    }

    @Override
    public final boolean invoke(Object... args) {
        return action.invoke(args);
    }
}
