package libs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Date and time pickers of the forms.
 */
public final class PickerDialogs {

    private PickerDialogs() {
    }

    /**
     * Asks for a date, then (unless dateOnly) a time of that day, starting from the given time
     * (now when unset). The picked time in milliseconds goes to onSet; the second button runs
     * onClear, or only closes the picker when there is none.
     */
    public static void show(final Activity activity, final int okLabel, long time, final Action3 onSet,
                            final Action3 onClear, int secondLabel, int titleId, final boolean dateOnly) {
        final Calendar calendar = Calendar.getInstance();
        if (time > 1000L) {
            calendar.setTimeInMillis(time);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            calendar.set(year, month, day);
            if (dateOnly) {
                onSet.execute(calendar.getTimeInMillis());
                return;
            }
            TimePickerDialog timeDialog = new TimePickerDialog(activity, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                onSet.execute(calendar.getTimeInMillis());
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity));
            timeDialog.setTitle(ResHelper.getString(titleId));
            timeDialog.show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.setTitle(ResHelper.getString(titleId));
        dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, ResHelper.getString(okLabel), dateDialog);
        dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResHelper.getString(secondLabel), (dialog, which) -> {
            if (onClear != null) {
                onClear.execute();
            }
        });
        dateDialog.show();
    }
}
