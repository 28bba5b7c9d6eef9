/*
 * Turns an editor action or an Enter key press in a text field into a click on the linked view,
 * with mode picking one of two rules. Mode 0 clicks on IME "done", or on an Enter press while the
 * field has focus, but not for multi-line fields; it always returns false, so default handling
 * still runs. Any other mode clicks on IME "search", or on an Enter press in a single-line field,
 * and returns true to consume the event.
 */
package libs;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionClicker implements TextView.OnEditorActionListener {

    public final View view;
    public final byte mode;

    public EditorActionClicker(View view, byte mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (mode) {
            case 0:
                // Any Throwable raised while checking or clicking is swallowed, and the method
                // returns false.
                try {
                    boolean isTv = view != null
                            && v != null
                            && (actionId == EditorInfo.IME_ACTION_DONE
                            || (v.hasFocus()
                            && event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
                    // In this mode the multi-line check also blocks the IME "done" action, not
                    // only the Enter key.
                    if (isTv
                            && (v.getInputType() & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) != InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) {
                        view.performClick();
                    }
                } catch (final Throwable e) {
                }
                return false;
            default:
                try {
                    // Here IME "search" clicks even in a multi-line field; only the Enter key path
                    // checks the multi-line flag.
                    boolean isTv = view != null
                            && v != null
                            && (actionId == EditorInfo.IME_ACTION_SEARCH || ((v.getInputType() & InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE) != InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                            && (event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)));
                    if (isTv) {
                        view.performClick();
                        return true;
                    }
                } catch (final Throwable e) {}
                return false;
        }
    }

}
