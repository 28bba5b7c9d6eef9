package libs;

import android.widget.TextView;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Writes a time picked in a dialog to a shared value and shows it in its text field. Mode 1
 * clears the value; every other mode (one per field of the form) sets it to the picked time,
 * which arrives as the first argument in milliseconds.
 */
public final class TimeFieldAction implements Action3 {
    public final AtomicLong value;
    public final TextView textView;
    public final byte mode;

    public TimeFieldAction(AtomicLong value, TextView textView, byte mode) {
        this.value = value;
        this.textView = textView;
        this.mode = mode;
    }

    @Override
    public boolean accept(Object... args) {
        if (mode == 1) {
            value.set(0L);
        } else {
            value.set((Long) args[0]);
        }
        // A cleared value shows the empty-date text.
        textView.setText(ResHelper.formatDate(value.get(), true, true));
        return true;
    }
}
