/*
 * Watches a date input field and remembers its text once it is nearly as long as the base text. It
 * reruns a delayed update 200 ms after the last edit.
 */
package libs;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateTextWatcher implements TextWatcher {
   public final java.lang.String baseText;
   public final Calendar calendar;

   public final SimpleDateFormat dateFormat;
   public final MiEditText input;
   public java.lang.String lastText;

   public final MiTextView label;
   public final DispatchTask updater;

   public DateTextWatcher(java.lang.String baseText, MiTextView label, MiEditText input, SimpleDateFormat dateFormat, Calendar calendar) {
      this.baseText = baseText;
      this.label = label;
      this.input = input;
      this.dateFormat = dateFormat;
      this.calendar = calendar;
      this.updater = new DispatchTask(this, (byte) 6);
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // Text one character short of baseText already counts: with a 10-character baseText, 9 or
      // more characters are stored. Shorter text clears lastText only while the label shows
      // something.
      if (editable.length() >= this.baseText.length() - 1) {
         this.lastText = "" + editable;
      } else if (!StringUtils2.isEmpty(this.label.getText())) {
         this.lastText = "";
      }

      // Removing the pending update first debounces typing, so only an edit followed by 200 ms of
      // quiet triggers it.
      this.input.removeCallbacks(this.updater);
      this.input.postDelayed(this.updater, 200L);
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
