/*
 * Disables the clicked view and then dispatches a single boolean to the callback: false when mode
 * is 0, true for any other mode value.
 */
package libs;

import android.view.View;

public final class ButtonCallbackListener implements View.OnClickListener {
    public final byte mode;

    public final CallbackTask callback;

    public ButtonCallbackListener(CallbackTask cb, byte mode) {
        this.mode = mode;
        this.callback = cb;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                v.setEnabled(false);
                this.callback.dispatch(new Object[] { false });
                return;
            default:
                v.setEnabled(false);
                this.callback.dispatch(new Object[] { true });
                return;
        }
    }
}
