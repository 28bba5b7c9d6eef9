package libs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Opens a date or time picker bound to one shared AtomicLong; mode decides which dialog and which
 * field action.
 */
public final class TimeFieldClickListener implements View.OnClickListener {
    public final byte mode;
    public final Activity activity;
    public final AtomicLong expiry;
    public final TextView statusView;

    public TimeFieldClickListener(Activity activity, AtomicLong expiry, TextView statusView) {
        this.mode = 1;
        this.activity = activity;
        this.expiry = expiry;
        this.statusView = statusView;
    }

    /**
     * Only the argument order separates this constructor (mode 0) from the one above (mode 1).
     */
    public TimeFieldClickListener(AtomicLong expiry, Activity activity, TextView statusView) {
        this.mode = 0;
        this.expiry = expiry;
        this.activity = activity;
        this.statusView = statusView;
    }

    /**
     * The dialog argument is not kept; only mode is stored, and it picks the picker.
     */
    public TimeFieldClickListener(DialogHost dialog, Activity activity, AtomicLong expiry, TextView statusView, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.expiry = expiry;
        this.statusView = statusView;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        TextView textView = statusView;
        AtomicLong atomicLong = expiry;
        switch (this.mode) {
            case (byte) 0: {
                // an unset time defaults to three minutes from now
                if (atomicLong.get() <= 1000) {
                    atomicLong.set(java.lang.System.currentTimeMillis() + 180000);
                }
                long time = atomicLong.get();
                // Both actions write the same AtomicLong that this listener reads, so clearing and
                // setting act on one value.
                TimeFieldAction setAction = new TimeFieldAction(atomicLong, textView, (byte) 0);
                TimeFieldAction clearAction = new TimeFieldAction(atomicLong, textView, (byte) 1);
                int clearLabel = StringResourceIds.clear;
                PickerDialogs.show(activity, StringResourceIds.apply, time, new TypedConsumerWrapper(setAction, (byte) 0), clearAction, clearLabel, StringResourceIds.date_before, false);
                return;
            }
            case (byte) 1: {
                long time = atomicLong.get();
                UiCallback callback = new UiCallback(atomicLong, textView, activity, (byte) 0);
                int cancelLabel = StringResourceIds.cancel;
                // No clear action is passed here, so the second button only cancels.
                PickerDialogs.show(activity, StringResourceIds.apply, time, new TypedConsumerWrapper(callback, (byte) 0), null, cancelLabel, StringResourceIds.trigger_at, false);
                return;
            }
            case (byte) 2:
                DialogHost.showPicker(activity, atomicLong.get(), new TimeFieldAction(atomicLong, textView, (byte) 6));
                return;
            case (byte) 3:
                DialogHost.showPicker(activity, atomicLong.get(), new TimeFieldAction(atomicLong, textView, (byte) 2));
                return;
            case (byte) 4:
                DialogHost.showPicker(activity, atomicLong.get(), new TimeFieldAction(atomicLong, textView, (byte) 7));
                return;
            case (byte) 5:
                DialogHost.showPicker(activity, atomicLong.get(), new TimeFieldAction(atomicLong, textView, (byte) 3));
                return;
            case (byte) 6:
                DialogHost.showPicker(activity, atomicLong.get(), new TimeFieldAction(atomicLong, textView, (byte) 5));
                return;
            // Any mode not listed above, including negative bytes and 7 and above, opens the
            // picker with field action code 4.
            default:
                DialogHost.showPicker(activity, atomicLong.get(), new TimeFieldAction(atomicLong, textView, (byte) 4));
                return;
        }
    }
}
