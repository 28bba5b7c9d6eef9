/*
 * Writes a date picked in a DatePickerDialog into the given Calendar and shows it in a MiEditText.
 * It formats with SizeFormatter when ResHelper.isPersian is set and with the given
 * SimpleDateFormat otherwise.
 */
package libs;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fenbemex.widgets.MiEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener
{
    public final Calendar calendar;
    public final SimpleDateFormat dateFormat;
    public final MiEditText textField;
    
    public DatePickerListener(final Calendar calendar, final SimpleDateFormat dateFormat, final MiEditText textField) {
        this.calendar = calendar;
        this.dateFormat = dateFormat;
        this.textField = textField;
    }
    
    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        final Calendar calendar = this.calendar;
        final SimpleDateFormat dateFormat = this.dateFormat;
        final MiEditText textField = this.textField;
        try {
            // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The month arrives
            // zero-based, as Calendar expects, and the time of day keeps the calendar's earlier
            // value.
            calendar.set(1, year);
            calendar.set(2, month);
            calendar.set(5, dayOfMonth);
            java.lang.String text;
            if (ResHelper.isPersian) {
                text = new SizeFormatter(calendar.getTimeInMillis()).toDateString();
            }
            else {
                text = dateFormat.format(calendar.getTimeInMillis());
            }
            textField.setText((CharSequence)text);
        }
        catch (final Throwable t) {
            final java.lang.String trace = StringUtils2.throwableToString(t);
            AppLog.errorFormat("DATE_PICKER", "DATE", trace);
        }
    }
}
