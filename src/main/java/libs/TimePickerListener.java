/*
 * Handles a time chosen in a time picker by writing the hour and minute into a shared Calendar,
 * then showing that time in a text field. The field shows a Persian-formatted time or the given
 * date format's output, depending on a global flag.
 */
package libs;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenbemex.widgets.MiEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
   public final Calendar calendar;
   public final SimpleDateFormat dateFormat;
   public final MiEditText timeEdit;

   public TimePickerListener(Calendar calendar, SimpleDateFormat dateFormat, MiEditText timeEdit) {
      this.calendar = calendar;
      this.dateFormat = dateFormat;
      this.timeEdit = timeEdit;
   }

   @Override
   public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
      Calendar calendar = this.calendar;
      SimpleDateFormat dateFormat = this.dateFormat;
      TextView timeEdit = this.timeEdit;

      try {
         // Fields 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so the calendar's date
         // is kept.
         calendar.set(11, hourOfDay);
         calendar.set(12, minute);
         if (ResHelper.isPersian) {
            timeEdit.setText(new PersianDateTime(calendar.getTimeInMillis()).formatTime());
         } else {
            timeEdit.setText(dateFormat.format(Long.valueOf(calendar.getTimeInMillis())));
         }
      } catch (Throwable e) {
         // Failures are only logged, so the field may keep its old text while the calendar already
         // holds the new hour.
         AppLog.errorFormat("DATE_PICKER", "TIME", StringUtils2.describe(e));
      }

   }
}
